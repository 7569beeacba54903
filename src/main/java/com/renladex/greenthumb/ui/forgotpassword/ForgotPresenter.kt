/*
 * Sends the forgot request on an IO thread and handles the reply on the main thread. It maps the
 * reply onto the view callbacks. The loading indicator is shown before the call and hidden first
 * in both the success and error branches.
 */
package com.renladex.greenthumb.ui.forgotpassword

import android.annotation.SuppressLint
import android.content.Context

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

class ForgotPresenter(val forgotView: IForgotView, val context: Context) {
    /**
     * The client is created on the first call.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    val utils = AppUtils(context)

    @SuppressLint("CheckResult")
    fun callForgotApi(email_id: String) {
        val gson = GsonBuilder().serializeNulls().create()

        forgotView.showLoading()
        apiClient.forgot(email_id, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                forgotView.hideLoading()
                // Any HTTP code other than 200 or 400 only hides the loading indicator.
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    val jsonObject: JsonObject? = it.body()
                    val forgotResponse: ForgotResponse = gson.fromJson(jsonObject?.toString(), ForgotResponse::class.java)
                    // Success is decided by matching the status text against the success string
                    // resource. Any other status goes to the failure callback with the server
                    // message.
                    if (forgotResponse.status == context.resources.getString(R.string.success)) {
                        forgotView.onForgotData(forgotResponse)
                    } else {
                        forgotView.onForgotDataFailed(forgotResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val responseBodyError = it.errorBody()
                    // The 400 error body is read as text and parsed into Errors for its message.
                    val errorsResponse = gson.fromJson(responseBodyError?.string(), Errors::class.java)
                    forgotView.onForgotDataFailed(errorsResponse.message)

                }
            }, {
                forgotView.hideLoading()
                // Network or parsing exceptions end up here and show the default error.
                forgotView.onForgotDataError()
            })
    }
}
