/*
 * Sends a query for the stored user id to the API and reports the result back to the view. The
 * request runs on an IO thread and the result arrives on the main thread. showLoading is called
 * before the request, and hideLoading is called on both the response path and the error path. A
 * 200 response whose status matches the success string goes to onAddQueryData; any other 200 goes
 * to onAddQueryDataFailed. A 400 response is parsed as Errors. Any other response code only hides
 * the loader, and a thrown error calls onAddQueryDataError.
 */
package com.renladex.greenthumb.ui.queries.addquery

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class AddQueryPresenter(
    val addQueryView: IAddQueryView,
    val context: Context
) {
    /**
     * Created lazily, on the first callAddQueryApi call.
     */
    val apiClient by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)

    fun callAddQueryApi(message: String){
        val gson = GsonBuilder().serializeNulls().create()
        addQueryView.showLoading()
        println("inside login api call: ${"user_id:"+utils.userId+" message: "+message}")
        apiClient.addQuery(utils.userId.toString(),message, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                addQueryView.hideLoading()
                // Codes other than 200 and 400 match no branch, so the view gets no callback after
                // hideLoading.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        // The body is turned back into a string and re-parsed into
                        // AddQueryResponse; a null body would be passed to Gson as null.
                        val jsonObject = response.body()
                        val mModel =
                            gson.fromJson(jsonObject?.toString(), AddQueryResponse::class.java)
                        // The status must equal the text of the success string resource exactly,
                        // including case.
                        if (mModel.status == context.resources.getString(R.string.success)) {
                            addQueryView.onAddQueryData(mModel)
                        } else {
                            addQueryView.onAddQueryDataFailed(mModel.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        // A 400 carries its details in errorBody, not body, and its message is
                        // what gets shown.
                        val jsonResponse = response.errorBody()
                        val errors: Errors =
                            gson.fromJson(jsonResponse?.string(), Errors::class.java)

                        addQueryView.onAddQueryDataFailed(errors.message)
                    }
                }
            }, { e ->
                addQueryView.hideLoading()
                addQueryView.onAddQueryDataError()
            })
    }
}
