/*
 * Fetches one farm's details from the web service and reports the outcome to an IFarmDetailView.
 * The request runs on the IO scheduler and its results arrive on the Android main thread, where
 * loading is hidden first in both callbacks. A 200 body is parsed into FarmDetailResponse and
 * routed by its status, while a 400 error body is parsed into Errors.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class FarmDetailPresenter(val farmDetailView: IFarmDetailView, val context:Context){
    /**
     * Built on first access, so the client is created only when the first request is made.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    val utils = AppUtils(context)

    fun callFarmDetailApi(farm_id: String) {
        val gson = GsonBuilder().serializeNulls().create()


        farmDetailView.showLoading()
        println("inside farm detail api call:")
        apiClient.farmDetail(farm_id, ApiClient.AUTH_KEY)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				Consumer {
                    farmDetailView.hideLoading()
					if (it.code() == HttpURLConnection.HTTP_OK) {
						val jsonObject = it.body()
                        val response =
							gson.fromJson(jsonObject?.toString(), FarmDetailResponse::class.java)
                        // Matched against the app's success string resource, so a 200 reply with
                        // any other status still goes to the failed callback with the server
                        // message.
                        if (response.status == context.resources.getString(R.string.success)) {
                            farmDetailView.onFarmDetailData(response)

                        } else {
                            farmDetailView.onFarmDetailDataFailed(response.message)
                        }
                    } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val jsonObject = it.errorBody()
                        val error: Errors =
							gson.fromJson(jsonObject?.string(), Errors::class.java)
                        farmDetailView.onFarmDetailDataFailed(error.message)

                    }
                },
				Consumer {
                    // Reached when the request fails or the success handler throws, such as on a
                    // Gson parse error.
                    farmDetailView.hideLoading()
                    farmDetailView.onFarmDetailDataError()
                })
    }
}
