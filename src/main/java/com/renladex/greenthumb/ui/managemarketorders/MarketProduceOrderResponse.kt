/*
 * Holds a parsed order-list reply: a status string, a message and the orders.
 */
package com.renladex.greenthumb.ui.managemarketorders

data class MarketProduceOrderResponse(
    var status: String,
    var message: String,
    var data: List<MarketOrder>
)
