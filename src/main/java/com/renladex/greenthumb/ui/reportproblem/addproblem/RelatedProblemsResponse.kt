/*
 * Gson target for the related-problems reply: status, message and problem list.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

data class RelatedProblemsResponse (val status:String , val message:String, val data:List<RelatedProblemData>)
