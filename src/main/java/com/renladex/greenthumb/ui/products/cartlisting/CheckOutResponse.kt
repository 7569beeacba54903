/*
 * Parsed checkout reply; the presenter compares its status and passes on its message.
 */
package com.renladex.greenthumb.ui.products.cartlisting

data class CheckOutResponse (
    val status:String,
    val message:String
    )
