/*
 * Mutable pair of user id and query message, both defaulting to empty strings.
 */
package com.renladex.greenthumb.ui.queries.addquery

class AddQueryModel(
    var user_id: String = "",var message: String = ""
)
