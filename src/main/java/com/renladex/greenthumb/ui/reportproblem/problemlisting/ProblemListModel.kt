/*
 * Holds a user id for a request, defaulting to empty.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

class ProblemListModel (
    var user_id: String? = ""
)
