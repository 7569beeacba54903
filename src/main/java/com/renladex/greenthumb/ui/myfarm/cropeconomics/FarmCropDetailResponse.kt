/*
 * The status decides whether the presenter forwards data or message.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

data class FarmCropDetailResponse(val status: String,
                                  val message: String,
                                  val data: FarmCropDetailData)
