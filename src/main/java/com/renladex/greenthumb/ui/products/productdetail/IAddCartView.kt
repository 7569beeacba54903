/*
 * Callbacks AddCartPresenter invokes on the main thread: success, failure and error for adding,
 * and success and error for deleting.
 */
package com.renladex.greenthumb.ui.products.productdetail

import com.renladex.greenthumb.ui.base.MvpView

interface IAddCartView  : MvpView{

    fun onAddToCartData(response: AddCartResponse)

    fun onAddToCartDataFailed(message: String)

    fun onAddToCartDataError()

    fun onProductDeleted(message: String)

    fun onProductDeleteError(message: String)

}
