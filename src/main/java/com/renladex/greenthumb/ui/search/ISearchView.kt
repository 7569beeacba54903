/*
 * Callbacks a search screen implements to receive search results, a failure message, or an error
 * that carries no message.
 */
package com.renladex.greenthumb.ui.search

import com.renladex.greenthumb.ui.base.MvpView

interface ISearchView:MvpView {

    fun onSearchListData(response:SearchListResponse)

    fun onSearchListDataError()

    fun onSearchListDataFailed(message: String)
}
