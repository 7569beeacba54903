/*
 * Fetches a user's produce list through Retrofit on an IO thread and reports the outcome to an
 * IMarketPlaceView on the main thread. The view is told to show loading before the request and to
 * hide it once a response or error arrives. A 200 body is parsed into ProduceListResponse and
 * passed on as data or as a failure message, depending on its status; a 400 error body is parsed
 * into Errors. Subscriptions live in a CompositeDisposable that dispose() clears, so a leaving
 * screen gets no late callbacks.
 */
package com.renladex.greenthumb.ui.marketlisting

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.Errors
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * A class of Retrofit Api calling functions with resulting activities
 */
class MarketPlacePresenter(
    private val mIMarketPlaceView: IMarketPlaceView,
    private val context: Context
) {
    /**
     * Created on first access, so the Retrofit client is built only when the first request needs
     * it.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    /**
     * Holds each subscription made here so that dispose() can drop them together.
     */
    private val disposables = CompositeDisposable()


    /**
     *
     * This method will  make an API call to get the produce list
     *
     * @param  user_id Id of the current user
     */
    fun callProduceListApi(user_id: String) {
        val gson = GsonBuilder()
            .serializeNulls()
            .create()
        mIMarketPlaceView.showLoading()
        println("inside produce list api call:")
        // The request carries both the given user id and the shared auth key.
        val produceListObservable: Observable<Response<JsonObject>> =
            apiClient.produceList(user_id, ApiClient.AUTH_KEY)
        disposables.add(produceListObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                mIMarketPlaceView.hideLoading()
                // Codes other than 200 and 400 only hide the loading view and trigger no further
                // callback.
                when {
                    response.code() == HttpURLConnection.HTTP_OK -> {
                        val `object` = response.body()
                        // The JsonObject body is turned back into text and then parsed into the
                        // typed response.
                        val produceListResponse = gson.fromJson(
                            `object`?.toString(),
                            ProduceListResponse::class.java
                        )

                        // The server status counts as success only when it equals the text of
                        // R.string.success in the current resources.
                        if (produceListResponse.status == context.resources.getString(R.string.success)) {
                            mIMarketPlaceView.onProductListData(produceListResponse)
                            println("inside market place success")
                        } else {
                            mIMarketPlaceView.onProductListDataFailed(produceListResponse.message)
                            println("inside market place fail")

                        }
                    }
                    response.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val errorResponse = response.errorBody()
                        // The 400 error body is read as a string and parsed into Errors for its
                        // message.
                        val errors =
                            gson.fromJson(
                                errorResponse?.string(),
                                Errors::class.java
                            )

                        mIMarketPlaceView.onProductListDataFailed(errors.message)
                        println("inside market place error")
                    }
                }
            },
                { throwable ->
                    mIMarketPlaceView.hideLoading()
                    // Errors from the request, and exceptions thrown by the response handler
                    // above, arrive here.
                    mIMarketPlaceView.onProductListDataError()
                    println("inside market place exception " + throwable?.message)

                }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
