/*
 * Parsed API reply: a list of image items plus a message and a status.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

data class QuizCategoryImageResponse(
    val data: List<QuizCategoryImageData>,
    val message: String,
    val status: String
)
