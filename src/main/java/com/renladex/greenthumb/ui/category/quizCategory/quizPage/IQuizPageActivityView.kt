/*
 * Callbacks the presenter makes on the quiz page view: a loaded question, an error status for that
 * load, and a successful answer check that carries the quiz ID and option that were sent.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizAnswer.QuizResultResponse
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion.QuizPageResponse

interface IQuizPageActivityView:MvpView {

    fun onSuccess(res: QuizPageResponse)

    fun onError(res: QuizPageResponse)

    fun onCheckQuizSuccess(res:QuizResultResponse,quizID:String,optionChoosed:String)
}
