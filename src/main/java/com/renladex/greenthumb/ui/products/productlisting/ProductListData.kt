package com.renladex.greenthumb.ui.products.productlisting

import java.io.Serializable

/**
 * One product of the list; passed between screens as a Serializable extra.
 */
data class ProductListData(
    var product_id: String,
    var image_url: String?,
    var product_name: String?,
    var available_quantity: String?,
    var unit: String?,
    var provider_name: String?,
    var description: String?,
    var category_name: String?,
    var price: String?,
    var delivered: String?,
    var availability: String?,
    var COD: String?
) : Serializable
