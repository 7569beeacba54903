/*
 * Holds one mutable user id string, empty unless one is passed.
 */
package com.renladex.greenthumb.ui.products.cartlisting

class CartListModel(

    var user_id:String=""
)
