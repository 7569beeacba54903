/*
 * Response body for the provider order list, carrying a status, a message and the orders.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

data class ProductOrderListingResponse(
    var status:String,
    var message:String,
    var data:List<ProductOrder>
)
