/*
 * Fetches a gallery list and deletes albums through the REST client, and reports each outcome to
 * an IGalleryListingView. Both calls follow the same path: show loading, run the request on the IO
 * scheduler, then on the main thread hide loading and branch on the HTTP status. A 200 body is
 * parsed with Gson and split on whether its status equals the success string. A 400 error body is
 * parsed as Errors and its message goes to the failure callback. Both subscriptions share one
 * CompositeDisposable, so dispose cancels whichever request is still pending.
 */
package com.renladex.greenthumb.ui.gallerylisting

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * The context supplies the success string that each response status is compared against, and the
 * default error text.
 */
class GalleryListingPresenter(private var mIGalleryListingView: IGalleryListingView, private val context: Context) {

    /**
     * The client is built on the first API call, so constructing the presenter does no network
     * setup.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    /**
     * dispose uses clear rather than dispose, so the container stays usable and later calls can
     * still add subscriptions.
     */
    private val disposables = CompositeDisposable()
    fun callGalleryListApi(list_type: String, user_id: String) {
        val gson: Gson = GsonBuilder().serializeNulls().create()
        mIGalleryListingView.showLoading()
        println("inside gallery list api call:listtype:" + list_type + " userid:" + user_id)
        disposables.add(apiClient.galleryListApi(
            list_type,
            user_id, ApiClient.AUTH_KEY
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { response: Response<JsonObject> ->
                mIGalleryListingView.hideLoading()
                // There is no else branch: a status other than 200 or 400, such as 401 or 500,
                // only hides the loading indicator and no result callback fires.
                when {
                    response.code() == HttpURLConnection.HTTP_OK -> {
                        // The body arrives as a JsonObject, is turned back into text and then
                        // parsed again into the typed GalleryListResponse.
                        val json = gson.fromJson(
                            response.body()?.toString(),
                            GalleryListResponse::class.java
                        )

                        // This is exact, case-sensitive String equality with the resource text, so
                        // any other status value goes with its message to the failure callback.
                        if (json.status == context.resources.getString(R.string.success)) {
                            mIGalleryListingView.onGalleryListData(json)
                        } else {
                            mIGalleryListingView.onGalleryListDataFailed(json.message)
                        }
                    }
                    // Inside this branch the local val shadows the Retrofit response, so from here
                    // on response means the parsed Errors object.
                    response.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val response: Errors =
                            gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                        mIGalleryListingView.onGalleryListDataFailed(response.message)
                    }
                }

            }, { throwable: Throwable ->
                mIGalleryListingView.hideLoading()
                // In RxJava 2 an exception thrown inside the success lambda, for example a Gson
                // parse failure, also lands here, so hideLoading can run twice for one request.
                println("Gallery list data error ==== " + throwable.message)
                // No message is passed on, so the view decides what to show for a network or
                // parsing failure.
                mIGalleryListingView.onGalleryListDataError()
            }))
    }
    /**
     * The two arguments reach apiClient.delete in the order type, then albumId, which is the
     * reverse of this method's parameter order.
     */
    fun callDeleteAlbumApi(albumId: String,type :String) {
        val gson: Gson = GsonBuilder().serializeNulls().create()
        mIGalleryListingView.showLoading()
        disposables.add(apiClient.delete(type,albumId,
            ApiClient.AUTH_KEY).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { response: Response<JsonObject> ->
                mIGalleryListingView.hideLoading()
                // The status handling matches callGalleryListApi, but success passes the whole
                // DeleteResponse on and both failure paths end in onAlbumDeleteFailed.
                when {
                    response.code() == HttpURLConnection.HTTP_OK -> {
                        val json = gson.fromJson(
                            response.body()?.toString(),
                            DeleteResponse::class.java
                        )

                        if (json.status == context.resources.getString(R.string.success)) {
                            mIGalleryListingView.onAlbumDeleted(json)
                        } else {
                            mIGalleryListingView.onAlbumDeleteFailed(json.message)
                        }
                    }
                    response.code() == HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val response: Errors =
                            gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                        mIGalleryListingView.onAlbumDeleteFailed(response.message)
                    }
                }

            }, { throwable: Throwable ->
                mIGalleryListingView.hideLoading()
                println("Gallery list data error ==== " + throwable.message)
                // Unlike the list call, a thrown error goes to the same failure callback as a
                // server rejection, with the throwable's message or else the default error.
                mIGalleryListingView.onAlbumDeleteFailed(throwable.message ?: context.getString(R.string.default_error))
            }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
