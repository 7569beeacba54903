/*
 * Holds one order line as Gson reads it from the details reply, with every field, prices and
 * quantity included, kept as a String.
 */
package com.renladex.greenthumb.ui.manageorders

data class OrderDetails(
    var customer_id: String,
    var customer_name: String,
    var customer_address: String,
    var customer_email: String,
    var customer_phone: String,
    var productid: String,
    var product_name: String,
    var category_name: String,
    var quantity: String,
    var unit_price: String,
    var net_price: String)
