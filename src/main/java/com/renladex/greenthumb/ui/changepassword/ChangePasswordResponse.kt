/*
 * Holds the status text and message parsed from a change-password reply.
 */
package com.renladex.greenthumb.ui.changepassword

data class ChangePasswordResponse(
    var status: String,
    var message: String
)
