/*
 * Fetches order lists for the user id stored in AppUtils and reports them to an IManageOrderView.
 * Each call shows the view's loading dialog and runs the request on the io scheduler. The reply is
 * handled on the main thread, where the dialog is hidden first. A 200 reply is parsed into
 * ProductOrderListingResponse and passed on only when its status matches the success string. A 400
 * reply's error body is parsed into Errors, and a thrown error reports its message or a default.
 * Every subscription goes into one CompositeDisposable, which dispose clears when the screen goes
 * away.
 */
package com.renladex.greenthumb.ui.manageorders

import android.content.Context
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProductOrderListingResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class ManageOrdersPresenter(private val mManageOrderView: IManageOrderView, private val context: Context) {

    /**
     * Built on the first request and reused for every later call.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    private val disposables = CompositeDisposable()

    fun callListProviderOrdersApi() {
        val gson = GsonBuilder().serializeNulls().create()
        // Shown before subscribing; the dialog is hidden both in the success handler and in the
        // error handler.
        mManageOrderView.showLoadingFragment()

        println("inside order list api call:" + utils.userId)
        disposables.add(apiClient.productOrderListing(utils.userId.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe({ response ->
                println("inside res" + response.code())
                mManageOrderView.hideLoadingFragment()
                // Only 200 and 400 are handled; any other code just hides the dialog, the view
                // gets no callback, and its list stays as it was.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        println("inside 200")

                        val orderResponse = gson.fromJson(
                            response.body()?.toString(), ProductOrderListingResponse::class.java
                        )
                        // A 200 reply can still carry a failure: status is compared with the
                        // success string resource, and otherwise the body's own message goes to
                        // the view.
                        if (orderResponse.status == context.resources.getString(R.string.success)) {
                            mManageOrderView.onOrderListData(orderResponse.data)
                        } else {
                            mManageOrderView.onOrderListDataFailed(orderResponse.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        println("inside 400")
                        // A 400 reply carries its message in the error body, not the normal body.
                        val errors = gson.fromJson(
                            response.errorBody()?.string(), Errors::class.java
                        )

                        mManageOrderView.onOrderListDataFailed(errors.message)
                    }
                }

            }, { throwable ->
                mManageOrderView.hideLoadingFragment()
                // Network and other thrown errors land here; a null message falls back to the
                // default_error string.
                mManageOrderView.onOrderListDataFailed(
                    throwable.message ?: context.getString(R.string.default_error)
                )
            }))
    }

    /**
     * Follows the same flow as callListProviderOrdersApi but calls the cartList endpoint, parses
     * its reply into the same ProductOrderListingResponse type and reports through the same view
     * callbacks.
     */
    fun callListOrdersApi() {
        val gson = GsonBuilder().serializeNulls().create()
        mManageOrderView.showLoadingFragment()

        println("inside order list api call:" + utils.userId)
        disposables.add(apiClient.cartList(utils.userId.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe({ response ->
                println("inside res" + response.code())
                mManageOrderView.hideLoadingFragment()
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        println("inside 200")

                        val orderResponse = gson.fromJson(
                            response.body()?.toString(), ProductOrderListingResponse::class.java
                        )
                        if (orderResponse.status == context.resources.getString(R.string.success)) {
                            mManageOrderView.onOrderListData(orderResponse.data)
                        } else {
                            mManageOrderView.onOrderListDataFailed(orderResponse.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        println("inside 400")
                        val errors = gson.fromJson(
                            response.errorBody()?.string(), Errors::class.java
                        )

                        mManageOrderView.onOrderListDataFailed(errors.message)
                    }
                }

            }, { throwable ->
                mManageOrderView.hideLoadingFragment()
                mManageOrderView.onOrderListDataFailed(
                    throwable.message ?: context.getString(R.string.default_error)
                )
            }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()

}
