/*
 * Callbacks through which the reported-problems screen receives its results: a loaded
 * ProblemListResponse, a category list for filtering, or failure and error notices, some carrying
 * a message.
 */
package com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListResponse
import com.renladex.greenthumb.util.CategoryData

interface IReportedProblemListingView : MvpView {

    fun onListReportedProblemData(data: ProblemListResponse)
    fun onListReportedProblemDataFailed(message:String)
    fun setCategory(categoryDataList: List<CategoryData>)
    fun onDataError(message: String)
    fun onListReportedProblemDataError()
}
