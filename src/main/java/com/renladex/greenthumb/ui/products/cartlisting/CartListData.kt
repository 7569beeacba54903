/*
 * Holds the cart's product list together with its grand total text.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import java.util.ArrayList

data class CartListData (

    var product_data:ArrayList<ProductData>,
    var gtotal:String
    )
