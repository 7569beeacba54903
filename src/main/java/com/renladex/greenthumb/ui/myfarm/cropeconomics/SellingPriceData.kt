package com.renladex.greenthumb.ui.myfarm.cropeconomics

/**
 * Selling price result fields, all kept as strings from the response.
 */
data class SellingPriceData(var total_selling_price: String,
                            var difference: String,
                            var result: String)
