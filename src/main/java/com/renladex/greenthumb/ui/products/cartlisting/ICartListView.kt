/*
 * Lists the result callbacks the cart presenter calls for listing, checkout and deletion, while
 * the loading calls come through MvpView.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import com.renladex.greenthumb.ui.base.MvpView

interface ICartListView :MvpView{

    fun onCartListData(response: CartListResponse)
    fun onCartListDataError()
    fun onCartListDataFailed(message: String)
    fun onCheckOutSuccess(message: String)
    fun onCheckOutError(message: String)
    fun onDeleteSuccess(message: String)
    fun onDeleteError(message: String)

}
