/*
 * Holds one quiz question with its id and exactly four answer options, a to d, all as non-null
 * strings; no correct answer is stored here.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion

data class PlantQuiz(
    val option_a: String,
    val option_b: String,
    val option_c: String,
    val option_d: String,
    val quiz_id: String,
    val quiz_question: String
)
