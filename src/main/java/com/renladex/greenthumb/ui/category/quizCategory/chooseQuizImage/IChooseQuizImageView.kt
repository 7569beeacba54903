/*
 * View callback that receives a successful plant image response for display.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

import com.renladex.greenthumb.ui.base.MvpView

interface IChooseQuizImageView : MvpView {
    fun onSuccessResponse(res: QuizCategoryImageResponse)
}
