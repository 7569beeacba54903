/*
 * Runs the cart screen's three network actions (listing the cart, checking out and deleting an
 * entry) and reports each outcome to an ICartListView. Each method shows the view's loading state
 * and runs its ApiClient request on the io scheduler. Results come back on the Android main
 * thread, where loading is hidden before any other callback. A 200 reply is parsed with Gson and
 * split by its status field against the app's success string, and a 400 reply's error body is
 * parsed as Errors. A thrown error goes to the view's error callback, and the lazily built
 * ApiClient is shared by all three calls.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiClient.Companion.AUTH_KEY
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class CartListPresenter constructor(val cartListView: ICartListView,val context: Context) {

    /**
     * Built on first access, so constructing the presenter does not create the client.
     */
    val apiClient by lazy {
        ApiClient.create()
    }

    /**
     * Supplies the stored user id sent with the cart list request.
     */
    val utils = AppUtils(context)

    /**
     * Loads the cart for the user id held by AppUtils and hands the parsed CartListResponse, or a
     * failure message, to the view.
     */
    fun callCartListApi() {

        val gson = GsonBuilder().serializeNulls().create()
        cartListView.showLoading()
        println("inside cart list api call:"+utils.getUserId())
        apiClient.cartList(utils.getUserId().toString(),AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->

                println("inside res${res.code()}")
                cartListView.hideLoading()
                // Only 200 and 400 are handled; any other code leaves the view with loading hidden
                // and no further callback.
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    var cartListResponse =
                        gson.fromJson(res.body()?.toString(), CartListResponse::class.java)
                    // A 200 reply can still be a failure, so the data only reaches onCartListData
                    // when status equals the app's success string.
                    if (cartListResponse.status==context.resources.getString(R.string.success)) {
                        cartListView.onCartListData(cartListResponse)
                    } else {
                        cartListView.onCartListDataFailed(cartListResponse.message)
                    }
                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    // On 400 the message comes from the error body, not the normal body, and is
                    // parsed into Errors.
                    var error = gson.fromJson(res.errorBody()?.string(), Errors::class.java)
                    cartListView.onCartListDataFailed(error.message)
                }


            }) { error ->
                cartListView.hideLoading()
                // Request failures land here and produce a callback that carries no message.
                cartListView.onCartListDataError()
            }


    }

    /**
     * Sends a checkout for the given id and reports the server's message through onCheckOutSuccess
     * or onCheckOutError, using the same status rules as the cart list call.
     */
    fun callCheckoutApi(id: String) {

        val gson = GsonBuilder().serializeNulls().create()
        cartListView.showLoading()
        println("inside cart list api call:"+utils.getUserId())
        apiClient.checkout(id,AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->

                println("inside res${res.code()}")
                cartListView.hideLoading()
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    var checkOutResponse =
                        gson.fromJson(res.body()?.toString(), CheckOutResponse::class.java)
                    if (checkOutResponse.status==context.resources.getString(R.string.success)) {
                        cartListView.onCheckOutSuccess(checkOutResponse.message)
                    } else {
                        cartListView.onCheckOutError(checkOutResponse.message)
                    }
                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    var error = gson.fromJson(res.errorBody()?.string(), Errors::class.java)
                    cartListView.onCheckOutError(error.message)
                }


            }) { error ->
                cartListView.hideLoading()
                // An error whose message is null triggers no view callback beyond hiding the
                // loading state.
                error.message?.let { cartListView.onCheckOutError(it) }
            }


    }

    /**
     * Deletes an entry of the given type; the nullable id is passed through toString, so a null id
     * is sent as the text "null".
     */
    fun callDeleteCartApi(type:String,id: String?) {
        val gson = GsonBuilder().serializeNulls().create()
        cartListView.showLoading()
        println("type:"+type+" id: "+id)
        apiClient.delete(type,id.toString(),AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                cartListView.hideLoading()
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    var deleteResponse =
                        gson.fromJson(res.body()?.toString(), DeleteResponse::class.java)
                    if (deleteResponse.status.equals(context.resources.getString(R.string.success))) {
                        cartListView.onDeleteSuccess(deleteResponse.message)
                    } else {
                        cartListView.onDeleteError(deleteResponse.message)
                    }
                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("res.code ==== 400")
                    var errors = gson.fromJson(res.errorBody()?.string(), Errors::class.java)
                    cartListView.onDeleteError(errors.message)
                    println(errors.message)
                }

            }) { e ->
                cartListView.hideLoading()
                // Falls back to the default_error string resource when the throwable or its
                // message is null, so onDeleteError always receives some text.
                cartListView.onDeleteError(e?.message ?: context.getString(R.string.default_error))
                println("inside exception ====== " + e?.message)

            }
    }

}
