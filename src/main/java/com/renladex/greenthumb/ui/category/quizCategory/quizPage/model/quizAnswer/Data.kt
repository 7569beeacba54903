/*
 * Holds the quiz result text plus the pdf_url and plant_details_url strings, none of which may be
 * null.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizAnswer

data class Data(
    val pdf_url: String,
    val plant_details_url: String,
    val result: String
)
