/*
 * Callbacks that tell the article detail screen the delete result.
 */
package com.renladex.greenthumb.ui.articles.articledetail

import com.renladex.greenthumb.ui.base.MvpView

interface IArticleDetailView:MvpView {

    fun onArticleDeleted(message:String)

    fun onError(message: String)
}
