/*
 * Fetches the current user's notifications off the main thread and reports the outcome to the view
 * on the main thread. Each call shows loading, then the response status picks the callback:
 * "success" passes the whole response, and "error" passes only its message. A thrown error goes to
 * onNotificationListDataError. Subscriptions collect in one CompositeDisposable, which dispose
 * clears without disposing the container, so the presenter can still make calls afterward.
 */
package com.renladex.greenthumb.ui.appnotifications

import android.content.Context

import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class NotificationListPresenter(val notificationListView: INotificationListView, val context: Context) {
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)
    private val disposables = CompositeDisposable()

    fun callNotificationListApi() {
        notificationListView.showLoading()
        println("inside notification list api call: user_id:" + utils.userId.toString())

        // The user id comes from AppUtils and is sent with the AUTH_KEY constant. subscribeOn runs
        // the request on the IO scheduler, and observeOn brings the result back to the main thread
        // before any view method is called.
        disposables.add(apiClient.getNotification(utils.userId.toString(), ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notificationListResponse ->
                when (notificationListResponse.status) {
                    "success" -> {
                        notificationListView.hideLoading()
                        notificationListView.onNotificationListData(notificationListResponse)
                    }
                    "error" -> {
                        notificationListView.hideLoading()
                        notificationListView.onNotificationListDataFailed(notificationListResponse.message)
                    }
                }
            }, {
                // Loading is hidden before the error callback, so the toast appears without a
                // spinner behind it.
                notificationListView.hideLoading()
                notificationListView.onNotificationListDataError()
                println("error:" + it.message)
            }))
    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()

}
