/*
 * Loads a user's problem list and reports the outcome to an IProblemListView. callListProblemApi
 * shows loading, runs the request on the io scheduler and handles the reply on the Android main
 * thread, hiding loading before any view callback. Each subscription is kept in one
 * CompositeDisposable.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class ProblemListPresenter(val listProblemView: IProblemListView, val context: Context) {

    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    val utils = AppUtils(context)

    private val disposables = CompositeDisposable()

    fun callListProblemApi(user_id: String, listing_type: String) {

        val gsonWithNulls = GsonBuilder().serializeNulls().create()
        listProblemView.showLoading()

        println("inside problem list api call: user_id:${utils.userId}")


        // Sends user_id and listing_type, two empty strings and ApiClient.AUTH_KEY.
        disposables.add(apiClient.problemListing(user_id,listing_type,"","", ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { response ->
                            listProblemView.hideLoading()

                            // HTTP 200 is judged by its parsed status field and 400 is parsed as
                            // Errors; any other code only hides loading and reaches no view
                            // callback.
                            if (response.code() == HttpURLConnection.HTTP_OK) {

                                val jsonResponse = response.body()
                                // The body is turned into a string and parsed into
                                // ProblemListResponse.
                                val result = gsonWithNulls.fromJson(jsonResponse?.toString(), ProblemListResponse::class.java)

                                // Success means status equals the app's success string resource;
                                // any other status passes the server message to
                                // onListProblemDataFailed.
                                if (result.status.equals(context.resources.getString(R.string.success)))
                                    listProblemView.onListProblemData(result)
                                else
                                    listProblemView.onListProblemDataFailed(result.message)

                            } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                                val responseBody = response.errorBody()
                                val errors = gsonWithNulls.fromJson(responseBody?.string(), Errors::class.java)
                                listProblemView.onListProblemDataFailed(errors.message)
                            }


                        }, Consumer { e: Throwable ->
                    listProblemView.hideLoading()
                    // A thrown error, such as a failed connection, ends in onListProblemDataError
                    // with no message; the cause is only printed.
                    listProblemView.onListProblemDataError()

                    println("error:${e.message}")
                }
                ))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()

}
