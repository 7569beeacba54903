/*
 * One crop record from the list reply, including the months and detail entries. It is
 * Serializable.
 */
package com.renladex.greenthumb.ui.croplisting

import java.io.Serializable

data class CropListData(
  var crop_id: String,
  var crop_name: String,
  var botanical_name: String,
  var crop_image: String,
  var crop_desc: String,
  var favourable_months: List<String>,
  var crop_details: ArrayList<CropDetails>
): Serializable
