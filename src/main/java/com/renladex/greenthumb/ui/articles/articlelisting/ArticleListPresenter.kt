/*
 * Requests an article listing through the lazily created API client and reports the outcome to an
 * IArticleListView. Each method shows a loader, runs the request on the IO scheduler and handles
 * the reply on the main thread. There it first hides the loader and then routes the reply. HTTP
 * 200 bodies are parsed into ArticleListResponse and sent to onArticleListData or
 * onArticleListDataFailed according to their status. HTTP 400 error bodies are parsed as Errors
 * and their message goes to onArticleListDataFailed, and a thrown error goes to
 * onArticleListDataError. Other status codes only hide the loader.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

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
import java.net.HttpURLConnection

class ArticleListPresenter(val articleListView: IArticleListView,val context: Context) {
    val utils = AppUtils(context)
    /**
     * Built on first use and shared by both request methods.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }

    fun callArticleListApi(list_type:String,user_id:String?) {

        // A Gson instance is made per request and reused for both the success body and the error
        // body.
        val gsonInstance = GsonBuilder().serializeNulls().create()
        if (context.equals("android.app.Application@7ffbf2f")){
            articleListView.showLoadingFragment()
        }
        else{
            articleListView.showLoading()
        }
        println("inside article list api call:"+"listtype:"+list_type+" userid:"+user_id )
        // Both callbacks run on the main thread because of observeOn, so they can touch the view
        // directly.
        apiClient.articleListing(list_type, user_id, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<retrofit2.Response<JsonObject>> {
                    override fun accept(response: retrofit2.Response<JsonObject>?) {
                        if (context.equals("android.app.Application@7ffbf2f")){
                            articleListView.hideLoadingFragment()
                        }
                        else{
                            articleListView.hideLoading()
                        }
                        // A null response compares as not equal to both 200 and 400, so only the
                        // loader is hidden.
                        if(response?.code() == HttpURLConnection.HTTP_OK) {
                            // The JsonObject body is turned back into JSON text and parsed again
                            // into the typed response.
                            val jsonObj = gsonInstance.fromJson(
                                response?.body()?.toString(),
                                ArticleListResponse::class.java
                            )
                            // Success is decided by the status field matching the success string
                            // resource: a status equal to that text goes to onArticleListData, and
                            // any other status passes the message to the failure callback.
                            if (jsonObj.status == context.resources.getString(R.string.success)) {
                                articleListView.onArticleListData(jsonObj)
                            } else {
                                    articleListView.onArticleListDataFailed(jsonObj.message)
                            }
                        }
                        else if (response?.code() == HttpURLConnection.HTTP_BAD_REQUEST){
                            // On 400 the server's error body is read as text and only its message
                            // is forwarded.
                            val jsonObj = gsonInstance.fromJson(response.errorBody()?.string(), Errors::class.java)
                            articleListView.onArticleListDataFailed(jsonObj.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        if (context.equals("android.app.Application@7ffbf2f")){
                            articleListView.hideLoadingFragment()
                        }
                        else{
                            articleListView.hideLoading()
                        }
                        // The throwable itself is not passed on, so the view only learns that the
                        // request errored.
                        articleListView.onArticleListDataError()
                    }
                })
    }
    /**
     * Sends the same articleListing request as callArticleListApi but always uses the fragment
     * loader, so showLoadingFragment and hideLoadingFragment stay paired on every path.
     */
    fun callMyArticleListApi(list_type:String,user_id:String?) {

        val gsonInstance = GsonBuilder().serializeNulls().create()

            articleListView.showLoadingFragment()

        println("inside article list api call:"+"listtype:"+list_type+" userid:"+user_id )
        apiClient.articleListing(list_type, user_id, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<retrofit2.Response<JsonObject>> {
                    override fun accept(response: retrofit2.Response<JsonObject>?) {
                        articleListView.hideLoadingFragment()

                        if(response?.code() == HttpURLConnection.HTTP_OK) {
                            val jsonObj = gsonInstance.fromJson(
                                response?.body()?.toString(),
                                ArticleListResponse::class.java
                            )
                            if (jsonObj.status == context.resources.getString(R.string.success)) {
                                articleListView.onArticleListData(jsonObj)
                            } else {
                                    articleListView.onArticleListDataFailed(jsonObj.message)
                            }
                        }
                        else if (response?.code() == HttpURLConnection.HTTP_BAD_REQUEST){
                            val jsonObj = gsonInstance.fromJson(response.errorBody()?.string(), Errors::class.java)
                            articleListView.onArticleListDataFailed(jsonObj.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        articleListView.hideLoadingFragment()
                        articleListView.onArticleListDataError()
                    }
                })
    }
}
