/*
 * Callbacks the add-problem presenter calls on the main thread: success, server-reported failure
 * and request error for posting a problem and for related problems, plus category results.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

interface IAddProblemView : MvpView {

    fun onAddProblemData(message:String)

    fun onAddProblemDataFailed(message: String)

    fun onAddProblemDataError()

    fun setCategory(categories: List<CategoryData>)

    fun onCategoriesError(message:String)

    fun onRelatedProblemData(response: RelatedProblemsResponse)

    fun onRelatedProblemDataError()

    fun onRelatedProblemDataFailed(message: String)
}
