/*
 * Mutable holder for login email, password, user type and optional provider type.
 */
package com.renladex.greenthumb.ui.login

class LoginModel(var email_id: String = "", var password: String = "", var user_type: String = "", var provider_type: String? ="")
