/*
 * Top-level reply whose status is compared with the success string resource, carrying a message
 * and payload.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

data class FarmExpenditureResponse(
    val status: String,
    val message: String,
    val data: FarmExpenditureData
) {
}
