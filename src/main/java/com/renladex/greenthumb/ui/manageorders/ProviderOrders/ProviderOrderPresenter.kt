/*
 * Fetches the current user's order listing from the web service and reports the result to an
 * IProviderOrderView. callListProviderOrdersApi shows the loading indicator, sends the request on
 * an IO thread and handles the reply on the main thread. Loading is hidden before any result
 * branch runs. A 200 reply is parsed with Gson and sent to onOrderListData or
 * onOrderListDataFailed based on its status field. A 400 reply's error body is parsed into Errors,
 * and a transport failure reports the throwable's message or a default string.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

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

class ProviderOrderPresenter(
    private val mProviderOrderView: IProviderOrderView,
    private val context: Context
) {

    /**
     * Built on first access, so the client is created only when the first request is made.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    val utils: AppUtils = AppUtils(context)
    fun callListProviderOrdersApi() {
        val gson = GsonBuilder().serializeNulls().create()
        mProviderOrderView.showLoading()
        println("inside order list api call:" + utils.getUserId())
        // The user id is formatted to a string and sent together with the client's auth key.
        apiClient.productOrderListing(String.format("%s", utils.getUserId()), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                println("inside res" + res.code())
                mProviderOrderView.hideLoading()
                // Only 200 and 400 are handled, so any other code hides the loading indicator but
                // gives the view no result callback.
                when {
                    //SUCCESS
                    res.code() == HttpURLConnection.HTTP_OK -> {
                        println("inside 200")
                        // The body is turned back into a string and parsed again with the
                        // null-serializing Gson into the listing response type.
                        val response = gson.fromJson(
                            res.body()?.toString(),
                            ProductOrderListingResponse::class.java
                        )
                        //Success from the response
                        if (response.status == context.resources.getString(R.string.success)) {
                            mProviderOrderView.onOrderListData(response.data)
                        } else {
                            mProviderOrderView.onOrderListDataFailed(response.message)
                        }
                    }

                    res.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        println("inside 400")
                        val error = gson.fromJson(
                            res.errorBody()?.string(),
                            Errors::class.java
                        )
                        mProviderOrderView.onOrderListDataFailed(error.message)
                    }
                }
            }, { error ->
                mProviderOrderView.hideLoading()
                // A throwable with no message falls back to the default error string, so the view
                // always receives some text.
                mProviderOrderView.onOrderListDataFailed(error.message ?: context.getString(R.string.default_error))
            })
    }
}
