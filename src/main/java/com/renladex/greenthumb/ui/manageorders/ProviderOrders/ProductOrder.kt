/*
 * One provider order summary, holding the id, creation date, total price and status as strings.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

import java.io.Serializable

data class ProductOrder (
    var order_id: String,
    var created_date: String,
    var totalprice: String,
    var status: String

): Serializable {
}
