/*
 * Fetches the reported-problem list and the category list from the web service and reports each
 * outcome to an IReportedProblemListingView. Each request runs on the IO scheduler and delivers on
 * the Android main thread, so every view callback runs on the UI thread. A 200 body is parsed
 * again with Gson and routed by its status string against the localized success resource. A 400
 * error body is parsed into an error model and its message is forwarded, and stream errors go to
 * separate error callbacks.
 */
package com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryResponse
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class ReportedProblemsListingPresenter(
    val mIReportedProblemListingView: IReportedProblemListingView,
    val context: Context
) {
    val utils = AppUtils(context)
    /**
     * Built on first use, so the client is created only when a call is made, and later calls reuse
     * it.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    /**
     * Shows loading before subscribing and hides it in both the result path and the error path. A
     * response code other than 200 or 400 only hides loading and notifies the view of nothing
     * else.
     */
    fun callListReportedProblemApi(user_id: String,listing_type: String,expertise:String,sort_by_date: String) {
        val gson = GsonBuilder().serializeNulls().create()
        mIReportedProblemListingView.showLoading()
        println("inside problem list api call: user_id:"+utils.getUserId())
        apiClient.problemListing(
            user_id,listing_type,expertise,sort_by_date,ApiClient.AUTH_KEY)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mIReportedProblemListingView.hideLoading()
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        val jsonObject = response.body()
                        // The body is turned back into text and parsed again, so Gson maps it onto
                        // ProblemListResponse. This inner val shadows the HTTP response inside
                        // this branch.
                        val response =
                            gson.fromJson(jsonObject?.toString(), ProblemListResponse::class.java)
                        when (response.status) {
                            // Status is compared with a string resource, so the match depends on
                            // that resource's value in the current locale.
                            context.resources.getString(R.string.success) -> {
                                mIReportedProblemListingView.onListReportedProblemData(response)
                            }
                            else -> mIReportedProblemListingView.onListReportedProblemDataFailed(
                                response.message
                            )
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val jsonObject = response.errorBody()
                        // Bad-request bodies here are parsed as Errors, while the category call
                        // parses them as ResponseError.
                        val errors =gson.fromJson(
                            jsonObject?.string(),
                            Errors::class.java
                        )
                        mIReportedProblemListingView.onListReportedProblemDataFailed(
                            errors.message
                        )
                    }
                }
            }, { error ->
                mIReportedProblemListingView.hideLoading()
                mIReportedProblemListingView.onListReportedProblemDataError()
                println("error:" + error.message)
            })
    }

    /**
     * Unlike the listing call, this call shows no loading indicator. Every failure, including
     * stream errors, goes to onDataError.
     */
    fun callGetCategoriesAPI(){
        val gson = GsonBuilder().serializeNulls().create()
        apiClient.getCategory("6", ApiClient.AUTH_KEY)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        val jsonObject = response.body()
                        val response =
                            gson.fromJson(jsonObject?.toString(), CategoryResponse::class.java)
                        when (response.status) {
                            context.resources.getString(R.string.success) -> {
                                mIReportedProblemListingView.setCategory(response.data)
                            }
                            else -> mIReportedProblemListingView.onDataError(response.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val jsonObject = response.errorBody()
                        val errors =gson.fromJson(
                            jsonObject?.string(),
                            ResponseError::class.java
                        )
                        mIReportedProblemListingView.onDataError(errors.message)
                    }
                }
            }, { error ->
                mIReportedProblemListingView.onDataError(error.message.toString())
            })
    }
}
