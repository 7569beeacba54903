/*
 * Holds one farm's id and name, serializable for Intent extras.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

import java.io.Serializable

data class FarmListData(var id:String,var farm_name:String):Serializable
