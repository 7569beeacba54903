/*
 * Callbacks the presenter uses to report change-password results, alongside the loading hooks
 * inherited from MvpView.
 */
package com.renladex.greenthumb.ui.changepassword

import com.renladex.greenthumb.ui.base.MvpView

interface IChangePasswordView : MvpView {
    fun onError(message: String?)
    fun onSuccess(message: String)
}
