/*
 * Crop list reply. The status decides success, and otherwise the message goes to the view.
 */
package com.renladex.greenthumb.ui.croplisting

data class CropListResponse(
  var status: String,
  var message: String,
  var data: List<CropListData>
)
