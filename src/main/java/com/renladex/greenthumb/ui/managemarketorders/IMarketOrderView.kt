/*
 * Lists the callbacks a presenter uses to send market order results and loading state to its
 * screen.
 */
package com.renladex.greenthumb.ui.managemarketorders

import com.renladex.greenthumb.ui.base.MvpView

interface IMarketOrderView : MvpView {
    fun onOrderListDataFailed(message: String)
    fun onOrderListData(data: List<MarketOrder>)
    fun showLoadingFragment()
    fun hideLoadingFragment()
}
