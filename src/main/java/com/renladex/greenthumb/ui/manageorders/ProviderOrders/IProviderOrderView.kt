/*
 * Callbacks a view implements to receive the provider order list or a failure message.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

import com.renladex.greenthumb.ui.base.MvpView

interface IProviderOrderView: MvpView {

    fun onOrderListData(orders:List<ProductOrder>)

    fun onOrderListDataFailed(message:String)
}
