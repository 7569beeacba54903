/*
 * Fetches the details of one order from the web API and reports the result to an
 * IOrderDetailsView. callGetOrderDetailsApi shows loading, runs the request on the IO scheduler
 * and handles the reply on the main thread, where it hides loading before branching on the HTTP
 * code. A 200 body is parsed into OrderDetailsResponse and routed by its status string. A 400
 * error body is parsed into Errors, and a thrown error falls back to its message or a default
 * string. The AppUtils built in init supplies the user type sent with each request.
 */
package com.renladex.greenthumb.ui.manageorders

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

import retrofit2.Response

class OrderDetailsPresenter(
    private val orderDetailsView: IOrderDetailsView, private val context: Context
) {
    val utils: AppUtils
    /**
     * The Retrofit client is built on first access, that is, at the first request.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    fun callGetOrderDetailsApi(orderId: String) {
        // One Gson instance per call serves both the 200 and 400 branches.
        val gson = GsonBuilder().serializeNulls().create()
        orderDetailsView.showLoading()
        println("inside order list api call:" + "" + orderId)
        // Sends the order id, the user type as text and the API key; subscribeOn keeps the network
        // work off the main thread, and observeOn brings both consumers back to it so they can
        // update views.
        apiClient.productOrderDetails(orderId, utils.userType.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: Response<JsonObject> ->
                println("inside res" + "" + response.code())
                orderDetailsView.hideLoading()
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    val jsonObjectResponse = response.body()
                    // The JsonObject body is turned back into text so Gson can map it onto the
                    // typed response.
                    val order_data_response = gson.fromJson(
                        jsonObjectResponse?.toString(),
                        OrderDetailsResponse::class.java
                    )
                    // A 200 reply can still fail: unless the status matches the success string
                    // resource, the server's message goes to onOrderDataFailed.
                    if (order_data_response.status == context.resources.getString(R.string.success)) {
                        orderDetailsView.onOrderData(order_data_response.data)
                    } else {
                        orderDetailsView.onOrderDataFailed(order_data_response.message)
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    val errorResponse = response.errorBody()
                    // The error body is read once as a string and mapped to Errors for its
                    // message.
                    val errors = gson.fromJson(errorResponse?.string(), Errors::class.java)
                    orderDetailsView.onOrderDataFailed(errors.message)
                }
            }, Consumer { throwable: Throwable? ->
                orderDetailsView.hideLoading()
                // A throwable without a message shows the default_error resource instead.
                orderDetailsView.onOrderDataFailed(throwable?.message ?: context.getString(R.string.default_error))
            })
    }

    init {
        // Runs at construction, so utils is set before any request is made.
        utils = AppUtils(context)
    }
}
