/*
 * Fetches product lists, categories and provider categories from the web service and reports each
 * result to the view. Each call builds an Rx chain on the api client that runs the request on the
 * IO scheduler and delivers the Response on the Android main thread. Every chain is added to one
 * shared CompositeDisposable. The response code picks the path: on 200 the body is parsed with
 * Gson and its status compared with the localized success string, and on 400 the error body is
 * parsed instead. dispose clears the shared set, so it belongs where the view goes away.
 */
package com.renladex.greenthumb.ui.products.productlisting

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryResponse
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

import retrofit2.Response

class ProductListPresenter(val productListView: IProductListView, val context: Context) {
    /**
     * Created on first use by ApiClient.create and then reused by all three calls.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    /**
     * Holds every subscription made here so dispose can drop them together; clear, unlike dispose,
     * leaves the container usable for later calls.
     */
    private val disposables = CompositeDisposable()

    /**
     * user_id may be null and is passed to the request as is; only this call shows and hides the
     * loading indicator.
     */
    fun callProductListApi(user_id:String?,provider_id: String,category_id: String){
        // serializeNulls changes only how Gson writes JSON, and here Gson only parses.
        val gson = GsonBuilder().serializeNulls().create()
        productListView.showLoading()
        println("inside product list api call: userid:" + user_id)
        disposables.add(apiClient.productList(user_id,provider_id,category_id, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    // Loading is hidden before the status code is checked. Any code other than 200
                    // or 400 is reported as a failure with the default message.
                    productListView.hideLoading()
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> {
                            println("inside 200")
                            // The body JsonObject is turned back into a string and parsed again as
                            // ProductListResponse; this name shadows the Retrofit response from
                            // here on.
                            val response = gson.fromJson(
                                response.body()?.toString(),
                                ProductListResponse::class.java
                            )
                            // The status is matched against the string resource R.string.success,
                            // so a body with any other status sends its message to
                            // onProductListDataFailed.
                            if (response.status == context.resources.getString(R.string.success)) {
                                productListView.onProductListData(response)
                            } else {
                                productListView.onProductListDataFailed(response.message)
                            }
                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            println("inside 400")
                            // On a 400 Retrofit leaves body null and puts the payload in
                            // errorBody, which is read once as a string and parsed as Errors.
                            val errors = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                            productListView.onProductListDataFailed(errors.message)
                        }
                        else -> productListView.onProductListDataFailed(context.getString(R.string.default_error))
                    }
                }
            }, object : Consumer<Throwable> {
                // Runs when the request fails without a usable response, such as a network
                // failure; the view gets no message, only onProductListDataError.
                override fun accept(error: Throwable) {
                    productListView.hideLoading()
                    productListView.onProductListDataError()
                    println(error.message)
                }
            }))
    }

    /**
     * Unlike the product list call, this shows no loading indicator; results go to setCategory or
     * onDataError.
     */
    fun callGetCategoriesAPI(type: String){
        val gson = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCategory(type, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<Response<JsonObject>> {
            override fun accept(response: Response<JsonObject>) {
                // Only 200 and 400 are handled here; any other code ends with no call to the view.
                when(response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        val response = gson.fromJson(response.body()?.toString(), CategoryResponse::class.java)
                        if (response.status == context.resources.getString(R.string.success)) {
                            productListView.setCategory(response.data)
                        } else {
                            productListView.onDataError(response.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val response = gson.fromJson(response.errorBody()?.string(), ResponseError::class.java)
                        productListView.onDataError(response.message)
                    }
                }
            }
        }, object: Consumer<Throwable> {
            override fun accept(error: Throwable) {
                // message may be null, and toString on a null String? yields the text "null",
                // which is then shown as the error.
                productListView.onDataError(error.message.toString())
            }
        }))
    }

    /**
     * Sends the same getCategory request as callGetCategoriesAPI with the given type, but hands
     * the parsed data to setProviderCategory.
     */
    fun callGetProvidersAPI(type:String){
        val gson = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCategory(type, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<Response<JsonObject>> {
            override fun accept(response: Response<JsonObject>) {
                when(response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        val response = gson.fromJson(response.body()?.toString(), CategoryResponse::class.java)
                        if (response.status == context.resources.getString(R.string.success)) {
                            productListView.setProviderCategory(response.data)
                        } else {
                            productListView.onDataError(response.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val response = gson.fromJson(response.errorBody()?.string(), ResponseError::class.java)
                        productListView.onDataError(response.message)
                    }
                }
            }
        }, object: Consumer<Throwable> {
            override fun accept(error: Throwable) {
                productListView.onDataError(error.message.toString())
            }
        }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
