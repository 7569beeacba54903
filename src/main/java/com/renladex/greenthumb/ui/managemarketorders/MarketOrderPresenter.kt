/*
 * Fetches the signed-in user's market produce orders and hands the result to the view. Each call
 * shows the loading view and runs the request on the io scheduler. The reply is handled on the
 * main thread, where the loading view is hidden before any data or failure is passed on. Every
 * subscription is added to one CompositeDisposable, which dispose() clears.
 */
package com.renladex.greenthumb.ui.managemarketorders

import android.content.Context

import com.google.gson.Gson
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

class MarketOrderPresenter(private val mMarketOrderView: IMarketOrderView, val context: Context) {
    val utils: AppUtils = AppUtils(context)
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    private val disposables = CompositeDisposable()

    fun callListProviderOrdersApi() {

        // serializeNulls only changes how JSON is written, and this instance is used just for
        // parsing.
        val gson: Gson = GsonBuilder().serializeNulls().create()
        mMarketOrderView.showLoadingFragment()
        println("inside order list api call:${utils.userId}")
        disposables.add(apiClient.marketProduceOrderListing(utils.userId.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                println("inside res${it.code()}")

                mMarketOrderView.hideLoadingFragment()
                // A status other than 200 or 400 matches no branch, so the view gets neither data
                // nor a failure call.
                when {
                    it.code() == HttpURLConnection.HTTP_OK -> {
                        println("inside 200")
                        // The body is turned back into a string and parsed again. Success depends
                        // on the status field matching the app's success string, so a 200 reply
                        // can still end in onOrderListDataFailed.
                        val response: MarketProduceOrderResponse =
                            gson.fromJson(
                                it.body()?.toString(),
                                MarketProduceOrderResponse::class.java
                            )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mMarketOrderView.onOrderListData(response.data)
                        } else
                            mMarketOrderView.onOrderListDataFailed(response.message)
                    }
                    it.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        println("inside 400")
                        // On 400 the error body, not the normal body, carries the message.
                        val errors: Errors =
                            gson.fromJson(it.errorBody()?.string(), Errors::class.java)

                        mMarketOrderView.onOrderListDataFailed(errors.message)
                    }


                }

            }, {
                // Exceptions thrown in the request or in the parsing above end here, and a null
                // message falls back to the default error string.
                mMarketOrderView.hideLoadingFragment()
                mMarketOrderView.onOrderListDataFailed(it.message ?: context.getString(R.string.default_error))
            }))

    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
