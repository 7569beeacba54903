/*
 * Bundles the user, product, quantity and net price of a cart addition as strings.
 */
package com.renladex.greenthumb.ui.products.productdetail

class AddCartModel(

    var user_id:String ="",
    var product_id: String = "",
    var quantity: String ="",
    var net_price: String = ""
)
