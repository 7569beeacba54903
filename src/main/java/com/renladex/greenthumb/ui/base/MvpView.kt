/*
 * Common view operations presenters call: loading dialog, keyboard, toast, network check.
 */
package com.renladex.greenthumb.ui.base

interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun hidekeyboard()
    fun showToast(message: String)
    fun netWorkConnected(): Boolean
}
