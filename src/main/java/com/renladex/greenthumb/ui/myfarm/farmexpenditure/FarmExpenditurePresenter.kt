/*
 * Fetches one farm's expenditure data from the web service and passes the outcome to a view. The
 * request runs on the IO scheduler, and its result comes back on the Android main thread, where
 * the loading indicator is hidden before the response is routed. A 200 response whose status
 * matches the success string goes to the data callback. Other 200 responses and 400 responses go
 * to the failure callback with a message. A stream error goes to the error callback.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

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
import retrofit2.Response
import java.net.HttpURLConnection

class FarmExpenditurePresenter constructor(val farmExpenditureView: IFarmExpenditureView, val context: Context) {

    /**
     * Created on first use, so constructing the presenter does not build a client.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    val utils: AppUtils = AppUtils(context)

    fun callFarmExpenditureApi(farm_id: String){
        val gson = GsonBuilder()
            .serializeNulls()
            .create()
        farmExpenditureView.showLoading()
        System.out.println("inside farm crop detail api call:")
        apiClient.farmExpenditure(farm_id, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    farmExpenditureView.hideLoading()
                    // Codes other than 200 and 400 match no branch, so the loader is hidden but no
                    // view callback follows.
                    when (response.code()) {
                        //Success response
                        HttpURLConnection.HTTP_OK -> {
                            val jsonObject = response.body()
                            val farmExpenditureResponse: FarmExpenditureResponse =
                                gson.fromJson(jsonObject?.toString(), FarmExpenditureResponse::class.java)
                            if (farmExpenditureResponse.status == context.resources.getString(R.string.success)) {
                                farmExpenditureView.onFarmExpenditureData(farmExpenditureResponse)
                            } else {
                                farmExpenditureView.onFarmExpenditureDataFailed(farmExpenditureResponse.message)
                            }
                        }
                        //Error response
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val body = response.errorBody()
                            val errors: Errors = gson.fromJson(body?.string(), Errors::class.java)
                            farmExpenditureView.onFarmExpenditureDataFailed(errors.message)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                // Stream errors end here, and the view is told only that an error happened,
                // without any message.
                override fun accept(e: Throwable?) {
                    farmExpenditureView.hideLoading()
                    farmExpenditureView.onFarmExpenditureDataError()
                }

            })
    }

}
