/*
 * Parsed reply to the forgot request, holding the status and message text.
 */
package com.renladex.greenthumb.ui.forgotpassword

data class ForgotResponse(
    val status: String,
    val message: String
)
