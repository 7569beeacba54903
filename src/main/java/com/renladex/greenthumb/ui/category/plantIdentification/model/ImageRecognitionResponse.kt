/*
 * Wraps a Data payload with a message string and a status string.
 */
package com.renladex.greenthumb.ui.category.plantIdentification.model

data class ImageRecognitionResponse(
    val data: Data,
    val message: String,
    val status: String
)
