/*
 * Holds a status, a message and a list of QueryListData entries.
 */
package com.renladex.greenthumb.ui.queries.querylisting

data class QueryListResponse(
    val status: String,
    val message: String,
    val data: List<QueryListData>
)
