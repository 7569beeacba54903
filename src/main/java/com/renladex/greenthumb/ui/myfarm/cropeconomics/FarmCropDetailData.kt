/*
 * Serializable payload of the crop detail response: the crop's expense rows plus price and
 * production totals, all kept as strings.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

import java.io.Serializable

data class FarmCropDetailData(var farm_crop_data: List<CropExpenseData>,
                              var total_price: String,
                              var expected_production_perbag: String,
                              var total_production: String): Serializable
