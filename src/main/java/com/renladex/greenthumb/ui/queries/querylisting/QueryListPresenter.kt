/*
 * Fetches the current user's queries from the web service and passes the outcome to an
 * IQueryListView. The request runs on the IO scheduler, and results arrive on the main thread,
 * where loading is hidden before any callback.
 */
package com.renladex.greenthumb.ui.queries.querylisting

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class QueryListPresenter(val listQueryView: IQueryListView, val context: Context) {

    /**
     * Created on the first call to callListQueryApi.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils: AppUtils = AppUtils(context)


    fun callListQueryApi() {
        val gson = GsonBuilder().serializeNulls().create()

        listQueryView.showLoading()
        println("inside query list api call: user_id:" + utils.userId)

        apiClient.queryListing(
            utils.userId.toString(),
            ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<JsonObject> ->
                listQueryView.hideLoading()
                // A 200 body is parsed and its status is compared with the app's success string. A
                // 200 with any other status still reaches onListQueryDataFailed with the server's
                // message.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    val listQueryResponse = gson.fromJson(
                        response.body()?.toString(), QueryListResponse::class.java
                    )
                    if (listQueryResponse.status
                        == context.resources.getString(R.string.success)
                    ) {
                        listQueryView.onListQueryData(listQueryResponse)
                    } else {
                        listQueryView.onListQueryDataFailed(listQueryResponse.message)
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // For a 400, the message is read from the error body. Any other status code
                    // reaches no view callback beyond hideLoading.
                    val listQueryDataError =
                        gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    listQueryView.onListQueryDataFailed(listQueryDataError.message)
                }
            }, { e: Throwable ->
                listQueryView.hideLoading()
                // Errors from the request, such as network failures, end here and give the view
                // only a generic error callback.
                listQueryView.onListQueryDataError()
            })
    }


}
