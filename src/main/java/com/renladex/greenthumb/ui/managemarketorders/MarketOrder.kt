/*
 * Holds one market order as text fields. It is Serializable so it can be passed whole as an Intent
 * extra to the details screen.
 */
package com.renladex.greenthumb.ui.managemarketorders

import java.io.Serializable

data class MarketOrder(
    var produce_order_no: String,
    var produce_name: String,
    var customer_name: String,
    var customer_email: String,
    var customer_address: String,
    var customer_phone: String,
    var location: String,
    var order_price: String,
    var order_quantity: String,
    var state: String,
    var country: String,
    var order_date: String,
    var customer_message: String
) : Serializable {

}
