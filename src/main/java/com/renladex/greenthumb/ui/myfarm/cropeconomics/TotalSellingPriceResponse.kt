package com.renladex.greenthumb.ui.myfarm.cropeconomics

/**
 * Response for the selling price call; on success the presenter passes it whole to the view.
 */
data class TotalSellingPriceResponse(val status: String,
                                     val message: String,
                                     val data: SellingPriceData)
