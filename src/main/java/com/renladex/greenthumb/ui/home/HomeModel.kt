/*
 * Pairs a drawable resource id with the label of one home grid cell.
 */
package com.renladex.greenthumb.ui.home

data class HomeModel(var categoryImage:Int,
                     var categoryText:String)
