/*
 * Holds the callbacks through which the presenter passes categories and success or error messages
 * to the screen.
 */
package com.renladex.greenthumb.ui.managearticles.addarticle

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

interface IAddArticleView: MvpView {
    fun setCategory(categories: List<CategoryData>)
    fun onSuccess(message: String?)
    fun onError(message: String?)
}
