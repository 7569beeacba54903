/*
 * Holds one email id, which defaults to empty text.
 */
package com.renladex.greenthumb.ui.forgotpassword

data class ForgotModel(var email_id :String = "" ) {
}
