/*
 * Sends the contact form through ApiClient on an IO thread and delivers the outcome on the main
 * thread to the IContactUsView it was built with. Each call adds its subscription to one shared
 * CompositeDisposable. Clearing that container cancels pending replies but leaves it usable for
 * later calls. The user id comes from AppUtils and is asserted non-null, so a missing id throws
 * before any request is made.
 */
package com.renladex.greenthumb.ui.contactus

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.ResponseError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class ContactUsPresenter(private val mIContactUsView: IContactUsView, private val context: Context) {
    /**
     * The client is created on the first request, not when the presenter is built.
     */
    private val apiClient by lazy {
        ApiClient.create()
    }

    val utils = AppUtils(context)
    private val disposables = CompositeDisposable()

    fun callContactUsApi(name: String, email: String, message: String) {

        val gson = GsonBuilder().serializeNulls().create()

        disposables.add(apiClient.contactUsApi(utils.userId!!, name, email, message, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(t: Response<JsonObject>?) {
                    // The 200 body is turned back into text and parsed as ContactusResponse. Its
                    // status, compared with R.string.success, picks the success or error callback.
                    if (t?.code() == HttpURLConnection.HTTP_OK) {
                        val response =
                            gson.fromJson(
                                t.body()?.toString(),
                                ContactusResponse::class.java
                            )
                        if (response.status.equals(context.resources.getString(R.string.success))) {
                            mIContactUsView.onContactusSuccess(response.message)
                            println("Inside response code 200")
                            println("gvgg")
                            println("message === ${response.message}")

                        } else {
                            mIContactUsView.onError(response.message)
                            println("Inside response code not 200")
                            println("message === ${response.message}")
                        }
                    } else if (t?.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // A 400 reply reads its error body as ResponseError. Any other code, such
                        // as 500, reaches neither callback.
                        val error = gson.fromJson(t.errorBody()?.string(), ResponseError::class.java)
                        mIContactUsView.onError(error.message)

                        println("message === ${error.message}")
                    }
                }
            }, object : Consumer<Throwable> {
                // This covers network failures and exceptions thrown in the success consumer, such
                // as a failed parse. A null message reaches the view as the text "null".
                override fun accept(t: Throwable?) {
                    mIContactUsView.onError(t?.message.toString())
                    println("Inside response code 200")
                    println("message === ${t?.message}")
                }

            }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
