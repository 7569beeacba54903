/*
 * Presenter callbacks: success with the parsed reply, a server failure message, or an error with
 * no detail.
 */
package com.renladex.greenthumb.ui.queries.addquery

import com.renladex.greenthumb.ui.base.MvpView

interface IAddQueryView: MvpView {
    fun onAddQueryData(response: AddQueryResponse)
    fun onAddQueryDataFailed(message: String)
    fun onAddQueryDataError()
}
