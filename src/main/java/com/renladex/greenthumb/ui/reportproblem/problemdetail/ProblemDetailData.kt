/*
 * Describes one reported problem, nesting its replies as a DetailData list and one optional
 * ConsultantData entry.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import java.io.Serializable
import java.util.ArrayList

/**
 * replies and consultant_reply may be null; both nested types are Serializable, so the whole
 * object can be serialized.
 */
data class ProblemDetailData(
    var problem_id: String,
    var reported_user_id: String,
    var problem_name: String,
    var desc: String,
    var reported_date: String,
    var status: String,
    var image: String,
    var reported_user_name: String,
    var can_this_user_rely: String,
    var replies: ArrayList<DetailData>?,
    var consultant_reply: ConsultantData?
) : Serializable
