/*
 * Sends a user's login to the web service off the main thread and reports the result to an
 * ILoginView on the main thread. A 200 reply is parsed again as LoginResponse, and on a success
 * status the user id, user type and, for type "2", provider type are stored through AppUtils
 * before the view is told. Login subscriptions go into a shared CompositeDisposable that dispose()
 * clears. The push-token call is not added to it and only prints its result.
 */
package com.renladex.greenthumb.ui.login

import android.content.Context
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class LoginPresenter(val loginView: ILoginView, val context: Context) {
    /**
     * Built on first use, then shared by both API calls.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    val utils = AppUtils(context)
    private val disposables = CompositeDisposable()

    fun callLoginApi(email_id: String, password: String, user_type: String, provider_type: String) {
        // This Gson instance is used only to read JSON into response classes.
        val gson = GsonBuilder().serializeNulls().create()
        // Every path through the callbacks below calls hideLoading, which closes this loading
        // state.
        loginView.showLoading()
        println("inside login api call: emailid:$email_id user_type: $user_type provider_type: $provider_type")
        disposables.add(apiClient.login(email_id, password, user_type, provider_type,ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    loginView.hideLoading()
                    // Only 200 and 400 are handled here; any other code hides the loader but tells
                    // the view nothing.
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> {
                            // The body is turned into text with toString and parsed again, so its
                            // string form has to be JSON that matches LoginResponse.
                            val body = gson.fromJson(
                                response.body()?.toString(),
                                LoginResponse::class.java
                            )
                            // The status is compared with the app's success string resource; any
                            // other status passes the server's message to onLoginDataFailed.
                            if (body.status == context.resources.getString(R.string.success)) {

                                // These values are stored before onLoginData runs, so the view can
                                // already read them through AppUtils.
                                utils.setUserId(body.data.user_id)
                                utils.setUserType(body.data.user_type)
                                // Service providers (user type "2") also carry a provider type;
                                // any other login leaves none stored
                                utils.sharedPreferences.edit().remove("provider_type").apply()
                                // The user type is read back from AppUtils rather than from the
                                // body; !! throws if that read yields null.
                                if (utils.getUserType()!!.equals("2")) {
                                    println("inside provider 2")
                                    // The provider type is stored as its toString form, whatever
                                    // type the body holds.
                                    utils.setProviderType(body.data.provider_type.toString())
                                }
                                loginView.onLoginData(body)
                            } else {
                                loginView.onLoginDataFailed(body.message)
                            }
                        }
                        // For a 400 reply, the error body is parsed as Errors and its message goes
                        // to the view.
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val message = gson.fromJson(
                                response.errorBody()?.string(),
                                Errors::class.java
                            )
                            loginView.onLoginDataFailed(message.message)
                        }
                    }
                },
                {
                    // In RxJava 2 this also runs when the success handler throws, for example on a
                    // parse failure.
                    loginView.hideLoading()
                    loginView.onLoginDataError()
                }
            ))

    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()

    /**
     * Registers the user's Firebase token; the subscription is kept nowhere, so it cannot be
     * cancelled.
     */
    fun callPushTokenApi(user_id: String?, firebase_token: String?){
        println("inside push notif data: userid: $user_id firebase token: $firebase_token")
        // The request still runs on the io scheduler and results arrive on the main thread,
        // because the position of subscribeOn in the chain does not matter.
        apiClient.pushNotification(user_id,firebase_token, ApiClient.AUTH_KEY).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io())
            .subscribe(
                { result ->
                    println("entered result")
                    // Statuses other than "success" and "error" print only the entry line.
                    when (result.status) {
                        "success" -> {
                            println("Entered success" + result.message)
                        }
                        "error" -> {
                            println("Entered failure error" + result.message)
                        }
                    }
                },
                { error ->
                    println("Entered error")
                    println("error:" + error.message)
                }
            )

    }
}
