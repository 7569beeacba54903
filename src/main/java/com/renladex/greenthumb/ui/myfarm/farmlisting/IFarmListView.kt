/*
 * Callbacks for farms on success, the server's message on refusal, or a generic error.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

import com.renladex.greenthumb.ui.base.MvpView

interface IFarmListView : MvpView {

    fun onFarmListData(response: FarmListResponse)
    fun onFarmListDataError()
    fun onFarmListDataFailed(message: String)
}
