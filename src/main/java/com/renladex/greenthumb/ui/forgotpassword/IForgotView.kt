/*
 * Callbacks the presenter uses for success, a failure with a message, and a request error.
 */
package com.renladex.greenthumb.ui.forgotpassword

import com.renladex.greenthumb.ui.base.MvpView

interface IForgotView : MvpView {

    fun onForgotData(response: ForgotResponse)

    fun onForgotDataFailed(message: String)

    fun onForgotDataError()

}
