/*
 * Holds the status and message strings of a push-notification reply.
 */
package com.renladex.greenthumb.ui.notification

data class PushNotificationResponse(
    var status:String,
    var message:String
)
