/*
 * One category: its id is sent on tap, its name is shown.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

data class QuizCategoryData(val category_id: String, val category_name: String)
