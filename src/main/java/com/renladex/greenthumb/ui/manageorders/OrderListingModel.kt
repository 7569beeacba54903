/*
 * Holds one order's number, date, status code and product rows; Serializable, so its product list
 * travels with it.
 */
package com.renladex.greenthumb.ui.manageorders

import com.renladex.greenthumb.ui.products.cartlisting.ProductData

import java.io.Serializable

data class OrderListingModel (
    var order_number: String,
    var order_date: String,
    var order_status: String,
    var productData: ArrayList<ProductData>

):Serializable
