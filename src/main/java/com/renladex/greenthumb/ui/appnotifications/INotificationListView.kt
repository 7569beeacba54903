/*
 * Callbacks the presenter uses to deliver a loaded list, a server failure message, or a request
 * error.
 */
package com.renladex.greenthumb.ui.appnotifications

import com.renladex.greenthumb.ui.base.MvpView

interface INotificationListView : MvpView {
    fun onNotificationListData(response: NotificationListResponse)
    fun onNotificationListDataError()
    fun onNotificationListDataFailed(message: String)
}
