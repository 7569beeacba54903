/*
 * Callbacks the presenter uses to hand the parsed category response to the screen.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

import com.renladex.greenthumb.ui.base.MvpView

interface IChooseQuizCategoryView : MvpView {
    fun onChooseQuizCategorySuccess(response: QuizCategoryResponse)
    fun onChooseQuizCategoryError(errorResponse: QuizCategoryResponse)
}
