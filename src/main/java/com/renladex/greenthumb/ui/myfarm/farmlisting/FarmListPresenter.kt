/*
 * Asks the server for the signed-in user's farms and turns the reply into calls on the view.
 * callListFarmApi shows loading and sends the stored user id with the fixed key on an I/O thread.
 * It handles the answer on the main thread. dispose clears whatever is still pending, and the
 * presenter can still be called after that.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.net.HttpURLConnection

class FarmListPresenter(val listFarmView: IFarmListView, val context: Context) {
    val apiClient by lazy { ApiClient.create() }
    val utils = AppUtils(context)
    /**
     * clear, unlike dispose, leaves the container open, so later calls can still be added.
     */
    private val disposables = CompositeDisposable()
    fun callListFarmApi(){
        val gson = GsonBuilder().serializeNulls().create()
        listFarmView.showLoading()
        System.out.println("inside farm list api call: user_id:"+utils.getUserId())

        disposables.add(apiClient.farmList(
            utils.getUserId().toString(),
            ApiClient.AUTH_KEY
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({t: Response<JsonObject> ->
                listFarmView.hideLoading()
                if (t.code() == HttpURLConnection.HTTP_OK) {
                    val response = gson.fromJson(
                        t.body()?.toString(),
                        FarmListResponse::class.java
                    )
                    // A 200 can still carry a refusal; the status text decides.
                    if(response.status == context.resources.getString(R.string.success)){
                        listFarmView.onFarmListData(response)
                    }
                    else
                    {
                        listFarmView.onFarmListDataFailed(response.message)
                    }
                } else if (t.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // Only a 400 reads the error body; any other code just ends the loading.
                    val error: Errors = gson.fromJson(t.errorBody()?.string(), Errors::class.java)
                    listFarmView.onFarmListDataFailed(error.message)
                }
            },{t: Throwable ->
                listFarmView.hideLoading()
                // Also reached when the success branch throws, since RxJava 2's lambda subscriber
                // routes that exception here.
                listFarmView.onFarmListDataError()
            }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
