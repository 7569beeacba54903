/*
 * Serves a HomeActivity screen: it swaps fragments into the activity's frame layout and fetches
 * the current user's average rating for an IHomeView. The rating request runs on an io thread and
 * reports on the main thread. It parses a 200 body again as AverageRatingResponse and a 400 error
 * body as ResponseError. The subscription is not kept, so it cannot be cancelled from here.
 */
package com.renladex.greenthumb.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.ResponseError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class HomeActivityPresenter(val homeView: IHomeView, val context: HomeActivity) {
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    /**
     * Supplies the stored user id that the rating request sends.
     */
    val utils = AppUtils(context)

    fun replaceFragment(fragment: Fragment, tag: String) {
        val ft: FragmentTransaction = context.supportFragmentManager.beginTransaction()
        ft.replace(R.id.frameLayout, fragment, tag)
        // Each replacement goes on the back stack under its tag, so Back restores the previous
        // fragment.
        ft.addToBackStack(tag)
        // commit only schedules the transaction, so the swap happens after this method returns.
        ft.commit()
    }

    fun callAvgRatingAPI() {
        val gson = GsonBuilder().serializeNulls().create()

        apiClient.avgRating(utils.getUserId(),ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    when (response.code()) {
                        // Any status other than 200 or 400 reports the default error.
                        HttpURLConnection.HTTP_OK -> {

                            val body = gson.fromJson(
                                response.body()?.toString(),
                                AverageRatingResponse::class.java
                            )
                            // On a success status the whole reply goes to onAvgRatingData;
                            // otherwise the server's message goes to onAvgRatingDataFailed.
                            if (body.status == context.resources.getString(R.string.success)) {

                                homeView.onAvgRatingData(body)

                            } else {
                                homeView.onAvgRatingDataFailed(body.message)
                            }
                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            // The 400 error body is read as ResponseError, and only its message is
                            // passed on.
                            val message = gson.fromJson(
                                response.errorBody()?.string(),
                                ResponseError::class.java
                            )
                            homeView.onAvgRatingDataFailed(message.message)
                        }
                        else -> homeView.onAvgRatingDataFailed(context.getString(R.string.default_error))
                    }
                },
                {
                    // Network failures, and exceptions thrown in the success handler, arrive here
                    // without any message.
                    homeView.onAvgRatingDataError()
                }
            )

    }
}
