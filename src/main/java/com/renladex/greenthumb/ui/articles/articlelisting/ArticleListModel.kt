/*
 * Carries a list type and an optional user id, both defaulting to empty strings.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

class ArticleListModel(var list_type: String = "", var user_id: String? = "")
