/*
 * Pairs a crop id with its percentage, both kept as strings.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class CropPercentData(
    var crop_id:String,
    var percentage:String
)
