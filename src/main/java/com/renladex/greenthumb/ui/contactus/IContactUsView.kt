package com.renladex.greenthumb.ui.contactus

/**
 * Callbacks the presenter uses to report a failed or successful submission.
 */
interface IContactUsView {

    fun onError(message: String)
    fun onContactusSuccess(message: String)
}
