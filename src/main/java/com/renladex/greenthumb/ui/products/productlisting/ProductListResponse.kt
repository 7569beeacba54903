/*
 * Holds a product list reply: status, message and product entries.
 */
package com.renladex.greenthumb.ui.products.productlisting

data class ProductListResponse(
    var status: String,
    var message: String,
    var data: List<ProductListData>
)
