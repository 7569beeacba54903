/*
 * Parsed list reply: a status, a message and the problems.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

data class ProblemListResponse(
    val status: String,
    val message: String,
    val data: List<ProblemListData>
)
