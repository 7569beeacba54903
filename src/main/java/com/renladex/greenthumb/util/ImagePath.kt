package com.renladex.greenthumb.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * The file path of a picked image: MediaStore's DATA column where the provider fills it, else a copy of
 * the image in the cache, for providers that have no such column or leave it empty. Null when the image
 * can't be read at all.
 */
fun Context.imagePath(uri: Uri): String? {
    contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
        val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
        if (cursor.moveToFirst() && column >= 0) cursor.getString(column)?.let { return it }
    }
    val copy = File(cacheDir, "picked_${System.nanoTime()}.jpg")
    contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return null
    return copy.path
}
