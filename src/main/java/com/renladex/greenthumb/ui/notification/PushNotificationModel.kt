/*
 * Holds a user id and a Firebase token, both defaulting to empty strings.
 */
package com.renladex.greenthumb.ui.notification

data class PushNotificationModel(
    var user_id: String = "",
    var firebase_token: String = ""
)
