/*
 * Parsed response body; data holds the categories shown in the list.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

data class QuizCategoryResponse(val data: List<QuizCategoryData>, val message: String, val status: String)
