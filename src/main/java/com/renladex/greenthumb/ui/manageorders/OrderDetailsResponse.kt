/*
 * Reply envelope: a status string, a message and one OrderDetails.
 */
package com.renladex.greenthumb.ui.manageorders

data class OrderDetailsResponse(
    var status: String,
    var message: String,
    var data: OrderDetails)
