/*
 * Top-level reply of the farm detail call: status, message and items.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

data class FarmDetailResponse(val status:String,
                              val message:String,
                              val data:List<FarmDetailData>)
