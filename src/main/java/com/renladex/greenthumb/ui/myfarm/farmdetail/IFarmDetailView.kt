/*
 * Outcomes the presenter reports on the main thread: parsed success, server failure message, or
 * request error.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import com.renladex.greenthumb.ui.base.MvpView

interface IFarmDetailView:MvpView{
    fun onFarmDetailData(response:FarmDetailResponse)
    fun onFarmDetailDataError()
    fun onFarmDetailDataFailed(message:String)
}
