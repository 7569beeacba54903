/*
 * Holds a notification list reply: its status, message and entries.
 */
package com.renladex.greenthumb.ui.appnotifications

data class NotificationListResponse(

        val status:String,
        val message:String,
        val data:List<NotificationListData>

)
