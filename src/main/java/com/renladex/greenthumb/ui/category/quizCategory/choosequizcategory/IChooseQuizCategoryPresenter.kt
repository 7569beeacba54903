/*
 * Contract for starting the category fetch for a given user id.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

interface IChooseQuizCategoryPresenter {
    fun getPlantCategories(userID: String)
}
