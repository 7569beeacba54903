/*
 * Pairs a crop id with a farm id, which defaults to empty.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

class FarmCropDetailModel(var crop_id: String,
                          var farm_id: String = "")
