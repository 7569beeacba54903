/*
 * Callbacks the query list presenter uses to hand results or failures to its screen.
 */
package com.renladex.greenthumb.ui.queries.querylisting

import com.renladex.greenthumb.ui.base.MvpView

interface IQueryListView : MvpView {
    fun onListQueryData(response: QueryListResponse)
    fun onListQueryDataError()
    fun onListQueryDataFailed(message: String)
}
