/*
 * Declares the callbacks a product datasheet presenter uses to report success, failure and errors.
 */
package com.renladex.greenthumb.ui.myfarm.productdatasheet

import com.renladex.greenthumb.ui.base.MvpView

interface IProductDatasheetView : MvpView{
    fun onProductDatasheetData(response: ProductDatasheetResponse)
    fun onProductDatasheetDataFailed(message:String)
    fun onProductDatasheetDataError()
}
