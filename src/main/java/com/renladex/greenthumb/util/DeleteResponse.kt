/*
 * Status and message fields parsed from a delete request's reply.
 */
package com.renladex.greenthumb.util

data class DeleteResponse(
    var status: String,
    var message: String
)
