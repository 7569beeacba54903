/*
 * Wraps the crop detail reply, which holds the status, the message and the weekly entries.
 */
package com.renladex.greenthumb.ui.cropdetail

data class CropDetailResponse(
    var status: String,
    var message: String,
    var data: List<CropDetailData>
)
