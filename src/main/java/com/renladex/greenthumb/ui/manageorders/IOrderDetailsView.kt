/*
 * Callbacks for a screen that receives one order's details or a failure message.
 */
package com.renladex.greenthumb.ui.manageorders

import com.renladex.greenthumb.ui.base.MvpView

interface IOrderDetailsView : MvpView {
    fun onOrderData(details: OrderDetails)
    fun onOrderDataFailed(message: String)
}
