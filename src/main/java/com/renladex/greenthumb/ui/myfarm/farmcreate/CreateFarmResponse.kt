/*
 * Holds the status and message returned after creating a farm.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class CreateFarmResponse(
    var status:String,
    var message: String
)
