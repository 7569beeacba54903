/*
 * Holds the server's status, message and one problem's details.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

data class ProblemDetailResponse(
    val status: String,
    val message: String,
    val data: ProblemDetailData
)
