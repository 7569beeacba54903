/*
 * Holds a status, a message and a list of gardening topics.
 */
package com.renladex.greenthumb.ui.gardening

data class GardeningContentResponse(
    var status: String,
    var message: String,
    var data: List<GardeningData>
)
