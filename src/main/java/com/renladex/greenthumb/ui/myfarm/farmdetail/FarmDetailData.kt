/*
 * One item of a farm's detail list as parsed by Gson; every field, prices included, is a string,
 * and Serializable allows passing it in an Intent.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import java.io.Serializable

data class FarmDetailData(var farmid:String,
                          var cropid:String,
                          var no_of_bags:String,
                          var bag_type_id:String,
                          var image:String,
                          var crop_name:String,
                          var price:String,
                          var total_price:String):Serializable
