/*
 * Holds one article's fields as strings; Serializable lets a list of them travel as an Intent
 * extra.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

import java.io.Serializable

data class ArticleListData(
    var id: String,
    var title: String,
    var posted_date: String,
    var category_name: String,
    var user_id: String,
    var article_image: String,
    var article_author_name: String,
    var description: String
):Serializable
