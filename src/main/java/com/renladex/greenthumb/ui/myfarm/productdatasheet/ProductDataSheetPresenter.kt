/*
 * Fetches a farm's product datasheet and reports the outcome to an IProductDatasheetView.
 * callProductDatasheetApi shows the loader and sends the request through the lazily built
 * ApiInterface. The reply comes back on the main thread, where the loader is hidden before any
 * view callback fires. A 200 reply is split by its status string into data or failure, a 400 reply
 * is read from the error body, and a thrown error ends in the generic error callback.
 */
package com.renladex.greenthumb.ui.myfarm.productdatasheet

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class ProductDataSheetPresenter(
    val productDatasheetView: IProductDatasheetView,
    val context: Context
) {

    val utils: AppUtils = AppUtils(context)

    fun callProductDatasheetApi(farm_id:String) {

        val gson: Gson = GsonBuilder().serializeNulls().create()


        productDatasheetView.showLoading()

        println("inside product datasheet api call:")

        // The request runs on an IO thread and delivers on the main thread, because every callback
        // touches views.
        apiClient.productDatasheet(farm_id, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res ->
                    productDatasheetView.hideLoading()
                    // Codes other than 200 and 400 only hide the loader, and no view callback
                    // fires.
                    when {
                        res.code() == HttpURLConnection.HTTP_OK -> {
                            // The body object is printed back to a string and parsed again as a
                            // ProductDatasheetResponse.
                            val response = gson.fromJson(
                                res.body()?.toString(),
                                ProductDatasheetResponse::class.java
                            )

                            // A 200 reply can still be a failure: only a status equal to the
                            // success string resource reaches onProductDatasheetData.
                            if (response.status.equals(context.resources.getString(R.string.success))) {
                                println("res.code === 200, success")

                                productDatasheetView.onProductDatasheetData(response)
                            } else {
                                println("res.code === 200, fail")
                                productDatasheetView.onProductDatasheetDataFailed(response.message)
                            }

                        }
                        res.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                            println("res.code === 400, success")
                            // A 400 reply carries an Errors JSON in its error body, and that
                            // message goes to the failure callback.
                            val errors: Errors = gson.fromJson(
                                res.errorBody()?.string(),
                                Errors::class.java
                            )
                            productDatasheetView.onProductDatasheetDataFailed(errors.message)
                        }
                    }
                },
                { error ->
                    productDatasheetView.hideLoading()
                    productDatasheetView.onProductDatasheetDataError()
                    println("inside throwable exception === ${error?.message}")
                }
            )
    }

    /**
     * This is built on first access, which is the first callProductDatasheetApi call.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
}
