/*
 * Holds the status and message that delete and rating results parse into.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblemreply

data class ProblemReplyResponse(
    val status: String,
    val message: String
)
