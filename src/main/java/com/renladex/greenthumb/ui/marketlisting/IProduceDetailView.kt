/*
 * Callbacks that report whether deleting a produce listing succeeded or failed, each with a
 * message.
 */
package com.renladex.greenthumb.ui.marketlisting

import com.renladex.greenthumb.ui.base.MvpView

interface IProduceDetailView : MvpView {
    fun onProduceDeleted(message: String)
    fun onProduceDeleteError(message: String)
}
