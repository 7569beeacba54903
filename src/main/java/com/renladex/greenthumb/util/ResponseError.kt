/*
 * Carries a status and a message as mutable strings, compared by value.
 */
package com.renladex.greenthumb.util

data class ResponseError(var status: String,
                         var message: String)
