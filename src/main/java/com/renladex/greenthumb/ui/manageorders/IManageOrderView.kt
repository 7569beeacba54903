/*
 * Callbacks the order list screen gives its presenter: the loaded orders or a failure message, and
 * requests to show or hide a loading dialog.
 */
package com.renladex.greenthumb.ui.manageorders

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProductOrder

interface IManageOrderView : MvpView {
    fun onOrderListData(orderListResponse: List<ProductOrder>)
    fun onOrderListDataFailed(message: String)
    fun showLoadingFragment()
    fun hideLoadingFragment()
}
