package com.renladex.greenthumb.ui.myfarm.cropeconomics

import com.renladex.greenthumb.ui.base.MvpView

/**
 * Callbacks the presenter invokes on the main thread. Each request gets three: one for parsed
 * data, one with a message for a failure status or a 400, and one for stream errors.
 */
interface IFarmCropDetailView: MvpView {
    public fun onFarmCropDetailData(farmCropDetailData: FarmCropDetailData)
    public fun onFarmCropDetailDataFailed(message: String)
    public fun onFarmCropDetailDataError()
    public fun onTotalSellingPriceData(totalSellingPriceData: TotalSellingPriceResponse)
    public fun onTotalSellingPriceDataError()
    public fun onTotalSellingPriceDataFailed(message: String)
}
