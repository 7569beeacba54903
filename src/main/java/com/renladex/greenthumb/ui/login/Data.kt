/*
 * Mutable record of a user's id, email, user type and optional provider type.
 */
package com.renladex.greenthumb.ui.login

data class Data(
    var user_id: String,
    var email_id: String,
    var user_type: String,
    var provider_type: String?
)
