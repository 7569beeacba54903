/*
 * Holds one search result with every field stored as a String, and is Serializable so it can be
 * written through Java serialization. Its categ_type field is separate from the adapter's
 * constructor argument of the same name.
 */
package com.renladex.greenthumb.ui.search

import java.io.Serializable

data class SearchListData(
    var id: String,
    var image: String,
    var name: String,
    var provider_name:String,
    var description: String,
    var category: String,
    var price: String,
    var Availability: String,
    var expected_delivery: String,
    var mode_of_payment: String,
    var market_user_id: String,
    var available_quantity: String,
    var posted_date: String,
    var expiry_date: String,
    var email:String,
    var country:String,
    var state:String,
    var city:String,
    var categ_type:String
) : Serializable
