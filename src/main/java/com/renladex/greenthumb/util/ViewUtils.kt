/*
 * Shows a message as a long Android toast.
 */
package com.renladex.greenthumb.util

import android.content.Context
import android.widget.Toast

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()

}

/**
 * On the JVM the extension above already takes the signature toast(Context, String), so this one
 * is exposed as toastTo.
 */
@JvmName("toastTo")
fun toast(context: Context, message: String) = context.toast(message)
