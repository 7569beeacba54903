/*
 * Holds a parsed article list reply: status text, message and the list of article entries.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

data class ArticleListResponse(
    val status: String,
    val message: String,
    val data: List<ArticleListData>
)
