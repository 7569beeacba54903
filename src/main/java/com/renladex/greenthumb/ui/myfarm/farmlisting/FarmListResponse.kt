/*
 * Maps the list reply: a status word, a message and the farms.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

data class FarmListResponse(val status:String,val message:String,val data:List<FarmListData>)
