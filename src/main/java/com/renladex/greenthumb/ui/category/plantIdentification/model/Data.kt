/*
 * Pairs a PDF URL with a plant-details URL, both strings.
 */
package com.renladex.greenthumb.ui.category.plantIdentification.model

data class Data(
    val pdf_url: String,
    val plant_details_url: String
)
