/*
 * Wraps a list of crops with the status and message of the response.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class CropsListResponseCreateFarm(var status: String,
                            var message:String,
                            var data:List<CropsListDataCreateFarm>
)
