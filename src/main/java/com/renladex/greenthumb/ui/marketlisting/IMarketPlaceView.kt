/*
 * Callbacks a market place screen receives from a produce list request: the data, a failure
 * message, or a generic error.
 */
package com.renladex.greenthumb.ui.marketlisting

import com.renladex.greenthumb.ui.base.MvpView

interface IMarketPlaceView : MvpView {
    fun onProductListData(response: ProduceListResponse)
    fun onProductListDataFailed(message: String)
    fun onProductListDataError()
}
