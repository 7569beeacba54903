/*
 * Pairs exactly one PlantImage with one PlantQuiz, both required, as the quizquestion payload.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion

data class Data(
    val plant_image: PlantImage,
    val plant_quiz: PlantQuiz
)
