/*
 * Declares the callbacks a problem-reply screen implements, in groups of three for add, edit,
 * delete, detail and rating: a success method, a failed method carrying a message, and an error
 * method with no arguments. Detail success receives the whole ProblemDetailResponse rather than a
 * message.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblemreply

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailResponse

interface IProblemReplyView : MvpView {
    fun onReplyProblemData(message: String)

    fun onReplyProblemDataError()

    fun onReplyProblemDataFailed(message: String)

    fun onReplyEditProblemData(message: String)

    fun onReplyEditProblemDataError()

    fun onReplyEditProblemDataFailed(message: String)

    fun onReplyDeleteProblemData(message: String)

    fun onReplyDeleteProblemDataError()

    fun onReplyDeleteProblemDataFailed(message: String)

    fun onDetailProblemData(response: ProblemDetailResponse)

    fun onDetailProblemDataError()

    fun onDetailProblemDataFailed(message: String)

    fun onReplyRatingData(message: String)

    fun onReplyRatingDataError()

    fun onReplyRatingDataFailed(message: String)

}
