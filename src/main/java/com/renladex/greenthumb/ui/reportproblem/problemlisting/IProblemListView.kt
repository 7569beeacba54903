/*
 * Callbacks a problem-list screen receives for loaded data, a reported failure or an error.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

import com.renladex.greenthumb.ui.base.MvpView

interface IProblemListView : MvpView {
    fun onListProblemData(response: ProblemListResponse)
    fun onListProblemDataFailed(message: String?)
    fun onListProblemDataError()
}
