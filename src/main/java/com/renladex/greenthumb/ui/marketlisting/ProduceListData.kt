/*
 * Holds one produce listing as string fields. It is Serializable so it can be passed whole, and
 * its six location and date fields may be null.
 */
package com.renladex.greenthumb.ui.marketlisting

import java.io.Serializable

data class ProduceListData(
    var produce_id: String,
    var user_id: String,
    var produce_name: String,
    var produce_image: String,
    var status: String,
    var available_qty: String,
    var description: String,
    var price: String,
    var location: String?,
    var city: String?,
    var state: String?,
    var country: String?,
    var posted_date: String?,
    var expiry_date: String?
) : Serializable
