/*
 * Holds the status, message and farm type list from a response.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class FarmTypeResponse(
    var status: String,
    var message: String,
    var data: List<FarmTypeData>
)
