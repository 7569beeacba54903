/*
 * Callbacks the presenter invokes on the main thread for lookups, successes and errors.
 */
package com.renladex.greenthumb.ui.products.addproduct

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

interface IAddProductView : MvpView{
    fun onError(message: String?)
    fun setCategory(categories: List<CategoryData>)
    fun onSuccess(message: String)
    fun setUnits(units: List<Units>)
}
