/*
 * Fetches the crop list from the web service and reports the result to an ICropListView. The
 * request runs on the io scheduler and results arrive on the main thread. Loading is shown first
 * and hidden on every outcome. A 200 body is parsed again with Gson, and its status is compared to
 * the success string. A 400 has its error body parsed as Errors. Any other code gives the default
 * error message.
 */
package com.renladex.greenthumb.ui.croplisting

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

class CropListPresenter(
    val cropListView: ICropListView,
    val context: Context
) {
    /**
     * The client is created on first use, not when the presenter is built.
     */
    val apiClient : ApiInterface by lazy {
        ApiClient.create()
    }
    val utils : AppUtils = AppUtils(context)

    fun callCropListApi(){
        val gson = GsonBuilder().serializeNulls().create()
        cropListView.showLoading()
        println("inside product list api call:")
        val apiResponse = apiClient.cropList(ApiClient.AUTH_KEY)
        apiResponse.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                cropListView.hideLoading()
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The body is turned into a string and parsed into CropListResponse.
                    val cropListResponse = gson.fromJson(response.body()?.toString(), CropListResponse::class.java)
                    if (cropListResponse.status == context.resources.getString(R.string.success)) {
                        cropListView.onCropListData(cropListResponse)
                    } else {
                        cropListView.onCropListDataFailed(cropListResponse.message)
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST){
                    val error = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    cropListView.onCropListDataFailed(error.message)
                } else {
                    cropListView.onCropListDataFailed(context.getString(R.string.default_error))
                }
            },{
                cropListView.hideLoading()
                cropListView.onCropListDataError()
            })
    }
}
