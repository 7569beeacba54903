/*
 * Wraps a search reply: status and message strings plus the result list.
 */
package com.renladex.greenthumb.ui.search

data class SearchListResponse(
    var status: String,
    var message: String,
    var data: List<SearchListData>
)
