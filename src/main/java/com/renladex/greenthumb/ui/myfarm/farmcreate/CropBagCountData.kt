/*
 * Carries one crop's id, name, percentage and bag count, all as strings.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class CropBagCountData(
    var crop_id:String,
    var crop_name:String,
    var percentage:String,
    var bag_count: String
)
