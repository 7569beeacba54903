/*
 * Serializable record of one reported problem; every field is a non-null string, including the
 * reply flag.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

import java.io.Serializable

data class ProblemListData(var problem_name: String, var problem_id: String, var reported_user_id: String, var reported_user_name: String, var desc: String, var reported_date: String, var status: String, var is_this_consultant_replied: String): Serializable{
}
