/*
 * Sends a change-password request for the stored user id through ApiClient. The call runs on
 * RxJava's io scheduler and delivers results on the main thread. A 200 body is re-parsed into
 * ChangePasswordResponse, and its status is compared with the success string resource to choose
 * onSuccess or onError. A 400 body is parsed as Errors for its message. The loading indicator is
 * shown before the call and hidden in both the result and the failure callbacks.
 */
package com.renladex.greenthumb.ui.changepassword

import android.content.Context
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class ChangePasswordPresenter(
    private val mIChangePasswordView: IChangePasswordView,
    private val context: Context
) {
    /**
     * The client is created on the first API call, not when the presenter is built.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    val utils = AppUtils(context)

    fun callChangePasswordAPI(old_password: String, new_password: String) {
        val gson = GsonBuilder().serializeNulls().create()
        println("userid:" + utils.userId)
        mIChangePasswordView.showLoading()
        // The user id must already be stored, because the non-null assertion throws before the
        // request is sent.
        apiClient.changePassword(
            utils.userId!!,
            old_password,
            new_password,
            ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mIChangePasswordView.hideLoading()
                // Any status code other than 200 or 400 only hides the loading indicator and
                // reports nothing to the view.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val jsonObject = response.body()
                    val changePasswordResponse =
                        gson.fromJson(jsonObject?.toString(), ChangePasswordResponse::class.java)
                    // The server's status text must equal the localized success string exactly for
                    // this to count as success.
                    if (changePasswordResponse.status == context.resources.getString(R.string.success)) {
                        mIChangePasswordView.onSuccess(changePasswordResponse.message)
                    } else {
                        mIChangePasswordView.onError(changePasswordResponse.message)
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // Error bodies are read as the shared Errors shape.
                    val errorResponse = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    mIChangePasswordView.onError(errorResponse.message)
                }
            }, { error ->
                mIChangePasswordView.hideLoading()
                // Network or parsing failures land here; a null message is ignored by the
                // activity's onError.
                mIChangePasswordView.onError(error.message)
            }
            )
    }
}
