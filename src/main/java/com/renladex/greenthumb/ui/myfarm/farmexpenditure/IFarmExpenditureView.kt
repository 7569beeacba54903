/*
 * Presenter callbacks: the parsed response on success, a server message on failure, or a bare
 * error.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

import com.renladex.greenthumb.ui.base.MvpView

interface IFarmExpenditureView : MvpView {
    fun onFarmExpenditureData(response: FarmExpenditureResponse)
    fun onFarmExpenditureDataError()
    fun onFarmExpenditureDataFailed(message: String)
}
