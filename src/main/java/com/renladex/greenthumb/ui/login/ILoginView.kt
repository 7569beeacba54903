/*
 * The callbacks a login screen gets: a success response, a failure message, or a generic error.
 */
package com.renladex.greenthumb.ui.login

import com.renladex.greenthumb.ui.base.MvpView

interface ILoginView : MvpView {
    fun onLoginData(response: LoginResponse)
    fun onLoginDataFailed(message: String)
    fun onLoginDataError()
}
