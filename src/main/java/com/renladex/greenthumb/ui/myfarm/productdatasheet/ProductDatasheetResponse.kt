package com.renladex.greenthumb.ui.myfarm.productdatasheet

/**
 * Gson fills this from the reply, and data holds the page URL.
 */
data class ProductDatasheetResponse(var status: String,
                            var message: String,
                            val data: String)
