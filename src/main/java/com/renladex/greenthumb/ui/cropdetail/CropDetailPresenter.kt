/*
 * Fetches a crop's weekly details from the web service and passes the result to an
 * ICropDetailView. getGraphData shows the loader and runs the request on the IO scheduler. Back on
 * the main thread it hides the loader, then calls onSuccess or onError. getPopupData only searches
 * an already loaded list.
 */
package com.renladex.greenthumb.ui.cropdetail

import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CropDetailPresenter(var cropDetailsView: ICropDetailView) {

    val apiClient: ApiInterface by lazy { ApiClient.create() }

    fun getGraphData(cropId: String) {
        cropDetailsView.showLoading()
        apiClient.cropDetails(cropId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                println("response from web service === " + response.code())
                println("Message frmo web service... = " + response.message())
                cropDetailsView.hideLoading()
                if (response.body() != null) {
                    // If the body is not null but its status is neither "success" nor "error", the
                    // loader is hidden and no callback runs.
                    if (response.body()?.status == "success")
                        cropDetailsView.onSuccess(response.body()!!)
                    else if (response.body()?.status == "error") cropDetailsView.onError(response.body()?.message)
                }
            }, { throwable ->

                cropDetailsView.hideLoading()
                cropDetailsView.onError(throwable.message)
            })
    }

    fun getPopupData(graphData: ArrayList<CropDetailData>, index: Int?): CropDetailData? {
        println("Index == " + index)
        for (data in graphData) {
            println("Weeek no = ${data.week_no}")
            // Compares text forms, so index 3 matches week_no "3". A null index becomes "null",
            // and the first match wins.
            if (data.week_no.equals(index.toString())) {
                println("Found match.....!!!")
                return data
            }
        }
        return null
    }

}
