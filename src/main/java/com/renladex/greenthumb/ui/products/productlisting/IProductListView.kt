/*
 * Callbacks through which the product list screen receives filter lists, product data and error
 * reports; ProductListActivity implements them.
 */
package com.renladex.greenthumb.ui.products.productlisting

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

interface IProductListView : MvpView{

    fun onDataError(message : String)

    fun onProductListData(response: ProductListResponse)

    fun onProductListDataFailed(message : String)

    fun onProductListDataError()

    fun setCategory(categories: List<CategoryData>)

    fun setProviderCategory(categories: List<CategoryData>)



}
