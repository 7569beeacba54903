/*
 * Login reply from the server: its status, its message and the user data.
 */
package com.renladex.greenthumb.ui.login

data class LoginResponse (

    val status: String,
    val message: String,
	val data: Data

)
