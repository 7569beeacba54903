/*
 * Reply holding a status, a message and a list of album records.
 */
package com.renladex.greenthumb.ui.gallerylisting

data class GalleryListResponse(
    val status: String,
    val message:String,
    val data: List<GalleryListData>
)
