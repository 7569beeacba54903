/*
 * Holds a plant's id and its title image value, both kept as non-null strings.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion

data class PlantImage(
    val plant_id: String,
    val plant_title_image: String
)
