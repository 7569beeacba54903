/*
 * Holds the status and message returned for a profile edit.
 */
package com.renladex.greenthumb.ui.profile

data class EditProfileResponse(

    var status: String,
    var message: String
)
