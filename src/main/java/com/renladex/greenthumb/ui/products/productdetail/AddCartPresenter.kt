/*
 * Sends add-to-cart and delete requests through the API client and reports each result to the
 * IAddCartView. Both calls follow the same path: show loading, run the request on the IO
 * scheduler, switch to the main thread, hide loading, then branch on the HTTP code. A 200 body is
 * parsed and its status compared with the app's success string. A 400 error body is parsed as
 * Errors. Other codes only hide loading, and stream errors go to each call's error callback.
 */
package com.renladex.greenthumb.ui.products.productdetail

import android.content.Context
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class AddCartPresenter(val addCartView: IAddCartView, val context: Context) {


    /**
     * Built on first use, so constructing the presenter creates no client.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    fun callAddCartApi(product_id: String, quantity: String, net_price: String) {

        val gson = GsonBuilder().serializeNulls().create()

        addCartView.showLoading()


        println("inside add cart api call:productid:$product_id quantity:$quantity net_price:$net_price")
        // The user id is read from AppUtils at call time, not at construction.
        apiClient.addCart(utils.getUserId().toString(), product_id, quantity, net_price, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())

            .observeOn(AndroidSchedulers.mainThread()).subscribe({ res ->
                addCartView.hideLoading()


                if (res.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    // The body is turned back into a string and parsed into AddCartResponse.
                    val response = gson.fromJson(res.body()?.toString(), AddCartResponse::class.java)
                    // Any status that differs from the success resource text goes to the failed
                    // callback with the server's message.
                    if (response.status == context.resources.getString(R.string.success)) {
                        addCartView.onAddToCartData(response)
                    } else {
                        addCartView.onAddToCartDataFailed(response.message)
                    }

                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    val response = gson.fromJson(res.errorBody()?.string(), Errors::class.java)
                    addCartView.onAddToCartDataFailed(response.message)
                }


            }) {
                // RxJava also routes exceptions thrown inside the success lambda to this callback,
                // such as a JSON parse failure.
                addCartView.hideLoading()
                addCartView.onAddToCartDataError()
            }
    }


    fun callDeleteProductApi(type: String, id: String?) {

        val gson = GsonBuilder().serializeNulls().create()

        addCartView.showLoading()



        // id must be non-null, because the !! throws NullPointerException instead of sending a
        // request.
        apiClient.delete(type, id!!, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())

            .observeOn(AndroidSchedulers.mainThread()).subscribe({ res ->
                addCartView.hideLoading()


                if (res.code() == HttpURLConnection.HTTP_OK) {
                    val response = gson.fromJson(res.body()?.toString(), DeleteResponse::class.java)
                    if (response.status == context.resources.getString(R.string.success)) {
                        addCartView.onProductDeleted(response.message)

                    } else {
                        addCartView.onProductDeleteError(response.message)
                    }
                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("res.code ==== 400")
                    val response = gson.fromJson(res.errorBody()?.string(), Errors::class.java)
                    addCartView.onProductDeleteError(response.message)
                    println(response.message)
                }


            }) { it ->
                addCartView.hideLoading()
                // Uses the throwable's message, and falls back to the default_error string when it
                // has none.
                addCartView.onProductDeleteError(it?.message ?: context.getString(R.string.default_error))
                println("inside exception ====== " + it?.message)
            }
    }
}
