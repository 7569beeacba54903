/*
 * Contract for the quiz page presenter: fetching a question and checking a chosen option.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage

interface IQuizPageActivityPresenter {
    fun getQuizQuestion(userID:String,imageID:String)
    fun checkQuizResult(userId:String,quizId:String,optionChoosed:String)
}
