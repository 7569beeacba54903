/*
 * Declares the request that loads plant images for a user's cell.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

interface IChooseQuizImagePresenter {
    fun getPlantImagesApi(userID: String?, cellID: String?)
}
