/*
 * One notification as the server returns it, Serializable so it can go into a Bundle or Intent.
 */
package com.renladex.greenthumb.ui.appnotifications

import java.io.Serializable

data class NotificationListData(
     var notification_id: String,
     var user_id: String,
     var notification_title: String,
     var notification_description: String,
     var page: String,
     var page_id: String,
     var date_not: String) : Serializable
