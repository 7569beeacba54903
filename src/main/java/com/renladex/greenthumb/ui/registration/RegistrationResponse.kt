/*
 * Parsed 200 registration reply; only status and message are read.
 */
package com.renladex.greenthumb.ui.registration

data class RegistrationResponse(
    var status : String,
    var message : String,
    var data: RegisterData
)
