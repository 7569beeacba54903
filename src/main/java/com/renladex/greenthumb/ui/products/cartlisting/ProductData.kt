/*
 * Holds one cart or order line as mutable string fields, Serializable so it can be written whole.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import java.io.Serializable

data class ProductData (

    var product_name:String,
    var price: String,
    var productid: String,
    var quantity: String,
    var order_id: String,
    var net_price: String,
    var created_date: String,
    var status: String


) : Serializable
