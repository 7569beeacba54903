/*
 * Carries a user id string as its only field.
 */
package com.renladex.greenthumb.ui.registration

data class RegisterData(var user_id: String)
