/*
 * Callbacks the article presenter drives: fragment loader show and hide, plus outcomes for data,
 * server failure and request error.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

import com.renladex.greenthumb.ui.base.MvpView

interface IArticleListView: MvpView {

    fun showLoadingFragment()
    fun hideLoadingFragment()

    fun onArticleListData(data: ArticleListResponse)
    fun onArticleListDataFailed(msg: String?)
    fun onArticleListDataError()
}
