/*
 * One grid item: a plant ID and its title image URL.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

data class QuizCategoryImageData(
    val plant_id: String,
    val plant_title_image: String
)
