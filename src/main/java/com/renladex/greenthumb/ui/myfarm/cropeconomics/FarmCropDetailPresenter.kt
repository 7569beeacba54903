/*
 * Runs the two network calls behind the crop economics screen and reports their outcomes to the
 * view. Each call shows loading, makes its request on the IO scheduler and handles the result on
 * the main thread. A 200 body is parsed into a response type and sent to a data or failure
 * callback, depending on its status. A 400 error body is parsed into Errors for the failure
 * callback. A stream error goes to the error callback. Both calls share one lazily created API
 * client.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class FarmCropDetailPresenter (val farmCropDetailView: IFarmCropDetailView, val context: Context){

    /**
     * Created on first use, then reused by both calls.
     */
    val apiClient by lazy {
        ApiClient.create()
    }

    val utils = AppUtils(context)

    public fun callFarmCropDetailApi(crop_id: String, farm_id: String){
        val gson = GsonBuilder().serializeNulls().create()
        // Both subscriber branches call hideLoading first, so the indicator clears on success and
        // on error alike.
        farmCropDetailView.showLoading()
        println("inside farm crop detail api call:")
        apiClient.farmCropDetails(crop_id, farm_id,
            ApiClient.AUTH_KEY).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                response ->
                farmCropDetailView.hideLoading()
                // Only 200 and 400 are handled; any other code hides loading but triggers no view
                // callback.
                when(response.code()){
                    HttpURLConnection.HTTP_OK -> {
                        val jsonObject = response.body()
                        // The body is turned back into JSON text and parsed again, so its keys
                        // must match FarmCropDetailResponse's property names.
                        val body = gson.fromJson(jsonObject?.toString(),
                            FarmCropDetailResponse::class.java)
                        // A 200 can still carry a failure; only a status equal to the success
                        // string resource counts as data.
                        if (body.status == context.resources.getString(R.string.success)){
                            farmCropDetailView.onFarmCropDetailData(body.data)
                        }else{
                            farmCropDetailView.onFarmCropDetailDataFailed(body.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        val jsonObject = response.errorBody()
                        // string() consumes the error body, so it can be read only once.
                        val onError = gson.fromJson(jsonObject?.string(), Errors::class.java)
                        farmCropDetailView.onFarmCropDetailDataFailed(onError.message)
                    }
                }
            },{ throwable ->
                farmCropDetailView.hideLoading()
                // Failures of the request stream land here, not as a status code, and carry no
                // message to the view.
                farmCropDetailView.onFarmCropDetailDataError()
                println("Something went wrong ======================" + throwable.message)
            })

    }

    /**
     * The arguments go to totalSellingPrice in the order selling price, farm id, crop id.
     */
    fun callSellingPriceApi(selling_price:String,farm_id:String,crop_id:String){
        val gson = GsonBuilder().serializeNulls().create()
        farmCropDetailView.showLoading()
        println("inside selling price api call:")
        apiClient.totalSellingPrice(selling_price,farm_id,crop_id,ApiClient.AUTH_KEY).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                response ->
                farmCropDetailView.hideLoading()
                when(response.code()){
                    HttpURLConnection.HTTP_OK -> {
                        val jsonObject = response.body()
                        val body = gson.fromJson(jsonObject?.toString(), TotalSellingPriceResponse::class.java)
                                if (body.status == context.resources.getString(R.string.success)){
                                // The whole response is passed, not just its data, unlike the crop
                                // detail call.
                                farmCropDetailView.onTotalSellingPriceData(body)
                                }else{
                                farmCropDetailView.onTotalSellingPriceDataFailed(body.message)
                                }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        val jsonObject = response.errorBody()
                        val onError = gson.fromJson(jsonObject?.string(), Errors::class.java)
                        farmCropDetailView.onTotalSellingPriceDataFailed(onError.message)
                    }
                }

            },{throwable ->
                farmCropDetailView.hideLoading()
                farmCropDetailView.onTotalSellingPriceDataError()
                println("something went wrong ===== "+throwable?.message)
            })

    }

}
