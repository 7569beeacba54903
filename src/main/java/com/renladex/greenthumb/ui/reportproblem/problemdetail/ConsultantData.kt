/*
 * Holds one consultant reply with all six fields as mutable strings, the date included, so Java
 * serialization can write it whole.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import java.io.Serializable

data class ConsultantData(var reply_id:String,
                          var consultant_id:String,
                          var replied_date:String,
                          var replied_consultant_name:String,
                          var replies:String,
                          var image:String):Serializable
