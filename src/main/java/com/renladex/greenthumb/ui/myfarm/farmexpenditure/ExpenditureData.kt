/*
 * Holds one crop's expenditure row, all as strings; Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

import java.io.Serializable

data class ExpenditureData(
    var cropid: String,
    var cropname: String,
    var total_price: String,
    var expectedincome: String,
    var sellingprice: String,
    var croptotal: String,
    var profit_or_loss: String,
    var crop_result: String
) : Serializable
