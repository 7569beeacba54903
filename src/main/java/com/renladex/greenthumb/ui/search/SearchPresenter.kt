/*
 * Runs a keyword search filtered by category type and distance. A loader shows until the answer
 * arrives. The view then gets either the parsed SearchListResponse or a failure message. The
 * request runs on the io scheduler, and every view call happens on the main thread.
 */
package com.renladex.greenthumb.ui.search

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.Errors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

/**
 * Calls the search endpoint and turns each result into one searchView callback.
 */
class SearchPresenter(val searchView: ISearchView, val context: Context) {
    val apiClient: ApiInterface by lazy { ApiClient.create() }

    fun callSearchListApi(keyword: String, categ_type: String, km: String) {
        val gson = GsonBuilder().serializeNulls().create()
        searchView.showLoading()
        apiClient.searchList(keyword, categ_type, km, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                searchView.hideLoading()
                // A 200 whose status differs from the success string counts as a failure and
                // carries the server's message. Any code other than 200 or 400 only hides the
                // loader.
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    val response = gson.fromJson(it.body()?.toString(), SearchListResponse::class.java)
                    if (response.status == context.resources.getString(R.string.success)) {
                        searchView.onSearchListData(response)
                    } else {
                        searchView.onSearchListDataFailed(response.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errors = gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                    searchView.onSearchListDataFailed(errors.message)
                }
            }, {
                // Network errors, and exceptions thrown while parsing above, end here. The view is
                // told only that an error happened, with no message.
                searchView.hideLoading()
                searchView.onSearchListDataError()
            })
    }
}
