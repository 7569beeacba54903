package com.renladex.greenthumb.ui.myfarm.productdatasheet

/**
 * Data holder pairing a user_id with a cms_type, both mutable strings.
 */
data class ProductDatasheetModel(
    var user_id: String = "",
    var cms_type: String = ""
)
