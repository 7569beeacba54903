/*
 * Wraps the quizquestion Data payload with status and message strings, matching QuizResultResponse
 * in shape.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion

data class QuizPageResponse(
    val data: Data,
    val message: String,
    val status: String
)
