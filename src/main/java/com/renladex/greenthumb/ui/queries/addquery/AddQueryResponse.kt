/*
 * Server reply: status decides success or failure; message is shown to the user.
 */
package com.renladex.greenthumb.ui.queries.addquery

data class AddQueryResponse(
    val status: String,
    val message: String
)
