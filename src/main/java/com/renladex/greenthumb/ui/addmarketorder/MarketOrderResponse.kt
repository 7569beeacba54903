/*
 * Gson target for a placed order's reply, holding its status and message.
 */
package com.renladex.greenthumb.ui.addmarketorder

data class MarketOrderResponse (

    var status: String,
    var message : String
)
