package com.renladex.greenthumb.ui.queries.querylisting

/**
 * Holds a user id, which defaults to an empty string.
 */
class QueryListModel(
    var user_id : String= ""
)
