/*
 * Shows push messages as system notifications and passes each new registration token to AppUtils.
 * A message is posted only when it carries a notification payload: the service makes sure the
 * "general" channel exists, then builds a notification titled with the sender and showing the
 * body.
 */
package com.renladex.greenthumb.ui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentValues
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {

    val utils = AppUtils(this)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        println("notification: $remoteMessage")
        Log.d(ContentValues.TAG, "From: ${remoteMessage?.from}")
        // Data-only messages have no notification part, so nothing is shown for them.
        remoteMessage?.notification?.let {
            Log.d(ContentValues.TAG, "Message Notification Body: ${it.body}")
            // Android 8 and later show a notification only through an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                // Creating the "general" channel again on every message keeps the existing channel
                // rather than making a duplicate.
                getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel("general", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            val notification: Notification = NotificationCompat.Builder(this, "general")
                .setContentTitle(remoteMessage.from)
                .setContentText(it.body)
                .setSmallIcon(R.drawable.ic_launcher)
                .build()
            // Id 0 is fixed, so each new notification replaces the previous one if it is still on
            // screen.
            NotificationManagerCompat.from(this.applicationContext)
                .notify(0, notification)
        }
    }

    override fun onNewToken(token: String) {
        println("token :$token")
        // The app relies on AppUtils to keep the token; this service does not store it itself.
        utils.setToken(token)
    }
}
