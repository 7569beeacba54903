/*
 * Carries the same reply fields as ConsultantData plus an average rating, the user's own rating
 * and an editable flag, all as strings.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import java.io.Serializable

/**
 * Ratings and is_editable are text, so callers must parse them before comparing values.
 */
data class DetailData(var reply_id:String,
                      var consultant_id:String,
                      var replied_date:String,
                      var replied_consultant_name:String,
                      var replies:String,
                      var image:String,
                      var avg_rating:String,
                      var my_rating:String,
                      var is_editable:String):Serializable
