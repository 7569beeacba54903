/*
 * Deletes an item through the API and reports the result to an IArticleDetailView. The view gets
 * showLoading before the request and hideLoading once an answer or error arrives. It then gets
 * either onArticleDeleted or onError. Results are observed on the main thread, so every view call
 * happens there.
 */
package com.renladex.greenthumb.ui.articles.articledetail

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

class ArticleDetailPresenter (private val mIArticleDetailView: IArticleDetailView, private val context: Context){
    /**
     * The client is created on first access, so building the presenter opens no client.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    fun callDeleteArticleApi(type: String,id: String?) {
        // serializeNulls only changes how objects are written; here gson only parses the success
        // and error bodies.
        val gson = GsonBuilder().serializeNulls().create()

        mIArticleDetailView.showLoading()
        // The id must be non-null, or !! throws. The request runs on the io scheduler, and the
        // view is called back on the main thread.
        apiClient.delete(type,id!!,ApiClient.AUTH_KEY).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mIArticleDetailView.hideLoading()

                    // Success needs both HTTP 200 and a status equal to the success string. A 200
                    // with any other status passes the server's message to onError. Any code other
                    // than 200 or 400 only hides the loader.
                    if(it.code()==HttpURLConnection.HTTP_OK){
                        // The body's string form is parsed as JSON, and its status is compared
                        // against the success string resource.
                        val deleteResponse=gson.fromJson(it.body()?.toString() ?: null, DeleteResponse::class.java)

                        if (deleteResponse.status== context.resources.getString(R.string.success)){
                            mIArticleDetailView.onArticleDeleted(deleteResponse.message)

                        } else {
                            mIArticleDetailView.onError(deleteResponse.message)
                        }

                    }  else if(it.code()==HttpURLConnection.HTTP_BAD_REQUEST){
                        // A 400 body is parsed as Errors, and its message goes to the view.
                        val errors=gson.fromJson(it.errorBody()?.string() ?: null, Errors::class.java)
                        mIArticleDetailView.onError(errors.message)
                    }


                },{
                    // Transport failures end here, and so do exceptions thrown while parsing in
                    // the success lambda. A throwable without a message falls back to
                    // default_error.
                    mIArticleDetailView.hideLoading()
                    mIArticleDetailView.onError(it.message ?: context.getString(R.string.default_error))

                })
    }
}
