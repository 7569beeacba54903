package com.renladex.greenthumb.ui.queries.querylisting

import java.io.Serializable

/**
 * One query as parsed from the list response, including its answer text.
 */
data class QueryListData(
    var query_id: String,
    var query_message: String,
    var answer: String,
    var status: String): Serializable
