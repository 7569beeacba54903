/*
 * Reports whether the device has an active network that is connected, and false when there is
 * none.
 */
package com.renladex.greenthumb.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkInformation {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
