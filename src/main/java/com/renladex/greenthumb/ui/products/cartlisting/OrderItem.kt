/*
 * Wraps a single mutable order item id string.
 */
package com.renladex.greenthumb.ui.products.cartlisting

data class OrderItem(
    var id:String
)
