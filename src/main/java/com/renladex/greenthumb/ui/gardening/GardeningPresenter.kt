/*
 * Loads gardening content for an IGardeningView. The request runs on the IO scheduler, and on the
 * main thread loading is hidden before the HTTP status is examined. For a 200 response the body is
 * parsed into GardeningContentResponse, and its data list is passed on only when the status equals
 * the success string; otherwise the body's message goes to onGardeningDataFailed. For a 400
 * response the Errors message goes to onGardeningDataError, the same callback that thrown errors
 * reach.
 */
package com.renladex.greenthumb.ui.gardening

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class GardeningPresenter(val mIGardeningView: IGardeningView,val context: Context) {
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    /**
     * No result callback fires for status codes other than 200 and 400; the request only hides the
     * loading indicator.
     */
    fun callGetGardeningContentApi(){
        val gson: Gson = GsonBuilder().serializeNulls().create()
        mIGardeningView.showLoading()
        println("inside gardening content api call")
        // In RxJava 2, an exception thrown inside the success lambda, such as a malformed body, is
        // routed to the error consumer below.
        apiClient.gardeningContentApi(ApiClient.AUTH_KEY).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { response: Response<JsonObject> ->
                mIGardeningView.hideLoading()
                when {
                    response.code() == HttpURLConnection.HTTP_OK -> {
                        val json = gson.fromJson(
                            response.body()?.toString(),
                            GardeningContentResponse::class.java
                        )

                        // The comparison is exact String equality with the resource text, so any
                        // other status, null included, takes the failure path.
                        if (json.status == context.resources.getString(R.string.success)) {
                            mIGardeningView.onGardeningData(json.data)
                        } else {
                            mIGardeningView.onGardeningDataFailed(json.message)
                        }
                    }
                    // Server validation errors share onGardeningDataError with network errors,
                    // while a 200 response with an unsuccessful status goes to
                    // onGardeningDataFailed; GardeningActivity toasts the message in both cases.
                    response.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val response: Errors =
                            gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                        mIGardeningView.onGardeningDataError(response.message)
                    }
                }

            }, { throwable: Throwable ->
                mIGardeningView.hideLoading()
                // Network and parsing exceptions reach the view through onGardeningDataError with
                // the throwable's message, or the default error when it has none.
                mIGardeningView.onGardeningDataError(throwable.message ?: context.getString(R.string.default_error))            })

    }
}
