/*
 * Sends a delete request for one produce item and reports the outcome to the view. The request
 * runs on the IO scheduler and its result comes back on the main thread. A 200 reply is parsed
 * with Gson into DeleteResponse, and its status is checked against the success string resource. A
 * 400 reply is parsed into Errors, and any other HTTP code only hides the loading indicator.
 */
package com.renladex.greenthumb.ui.marketlisting

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

class ProduceDetailPresenter(val mIProduceDetailView: IProduceDetailView, val context: Context) {

    /**
     * Created on the first delete call and reused for every later call from this presenter.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    fun callDeleteProduceApi(type: String, id: String?) {
        val gson = GsonBuilder()
            .serializeNulls()
            .create();

        // Loading is shown here and hidden first in both callbacks, so every outcome clears it.
        mIProduceDetailView.showLoading()
        println("type:$type id: $id")
        // Kotlin's toString turns a null id into the text "null", and that text is what gets sent.
        apiClient.delete(type, id.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                mIProduceDetailView.hideLoading()
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    val produceDeleteResponse =
                        gson.fromJson(res.body()?.toString(), DeleteResponse::class.java)
                    // A 200 reply can still fail here: any status that does not match the success
                    // string goes to the error callback.
                    if (produceDeleteResponse.status == context.resources.getString(R.string.success)) {
                        mIProduceDetailView.onProduceDeleted(produceDeleteResponse.message)
                    } else
                        mIProduceDetailView.onProduceDeleteError(produceDeleteResponse.message)
                } else if (res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("res.code ==== 400")
                    val errorResponse = gson.fromJson(
                        res.errorBody()?.string(),
                        Errors::class.java
                    )
                    mIProduceDetailView.onProduceDeleteError(errorResponse.message)
                    println(errorResponse.message)
                }

            },
                { error ->
                    mIProduceDetailView.hideLoading()
                    // The default error string is used when the throwable has no message.
                    mIProduceDetailView.onProduceDeleteError(error?.message ?: context.getString(R.string.default_error))
                    println("inside exception ====== " + error?.message)
                })
    }
}
