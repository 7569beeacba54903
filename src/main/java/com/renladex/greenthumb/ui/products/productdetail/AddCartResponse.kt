/*
 * Add-cart reply: status is checked against the success string, and message is shown.
 */
package com.renladex.greenthumb.ui.products.productdetail

data class AddCartResponse(
    val status: String,
    val message: String

)
