package com.renladex.greenthumb.ui.notification

import android.app.Notification
import android.content.ContentValues
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

/**
 * Shows incoming notification payloads on the device and stores each refreshed messaging token
 * through AppUtils.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    val utils = AppUtils(this)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        println("notification: $remoteMessage")
        Log.d(ContentValues.TAG, "From: ${remoteMessage?.from}")
        // Only messages with a notification payload are shown; data-only messages are just logged.
        remoteMessage?.notification?.let {
            Log.d(ContentValues.TAG, "Message Notification Body: ${it.body}")
            val notification: Notification = NotificationCompat.Builder(this)
                .setContentTitle(remoteMessage.from)
                .setContentText(it.body)
                .setSmallIcon(R.drawable.ic_launcher)
                .build()
            // The fixed id 0 means each new notification replaces the one still showing.
            NotificationManagerCompat.from(this.applicationContext)
                .notify(0, notification)
        }
    }

    override fun onNewToken(token: String) {
        println("token :$token")
        utils.setToken(token)
    }
}
