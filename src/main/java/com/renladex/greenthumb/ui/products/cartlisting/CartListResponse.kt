/*
 * Parsed cart reply, with a status the presenter checks, a message and the cart data.
 */
package com.renladex.greenthumb.ui.products.cartlisting

data class CartListResponse (

    val status:String,
    val message:String,
    val data:CartListData
    )
