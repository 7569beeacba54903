/*
 * Serializable holder for one farm's expenditure entries plus summary totals, all kept as strings.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

import java.io.Serializable

data class FarmExpenditureData(
    var farm_expenditure_data: List<ExpenditureData>,
    var total_value: String,
    var total_selling_price: String,
    var total_profit_or_loss: String,
    var total_result: String
) : Serializable
