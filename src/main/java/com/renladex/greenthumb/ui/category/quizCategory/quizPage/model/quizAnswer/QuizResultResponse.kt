/*
 * Wraps the quizAnswer Data payload with a status string and a message string, all three required.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizAnswer

data class QuizResultResponse(
    val data: Data,
    val message: String,
    val status: String
)
