/*
 * Holds a mutable status and message, with data-class equality, copy and toString.
 */
package com.renladex.greenthumb.util

data class SuccessResponse(var status: String, var message: String)
