/*
 * One related problem from the server: its id and name.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

import java.io.Serializable

data class RelatedProblemData(var problem_id:String, var problem_name:String) : Serializable
