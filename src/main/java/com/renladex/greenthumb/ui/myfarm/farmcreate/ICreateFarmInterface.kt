/*
 * Callbacks a farm-creation screen implements to receive results for farm types, two bag-count
 * lists, crop lists and adding a farm. Each success has a matching error callback, and only
 * onCropListDataError carries no message.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

import com.renladex.greenthumb.ui.base.MvpView

interface ICreateFarmInterface : MvpView {

    fun setCategory(farmTypes: List<FarmTypeData>)
    fun onCategoriesError(message: String)

    fun onBagCountSuccess(list: List<BagCountData>)
    fun onBagCountError(message: String)

    fun onBagViewCountSuccess(list: List<BagCountData>)
    fun onBagViewCountError(message: String)

    fun onFarmAddSuccess(message: String)
    fun onFarmAddError(message: String)

    fun onCropListDataError()
    fun onCropListDataFailed(message: String)
    fun onCropListData(cropListResponse: List<CropsListDataCreateFarm>)
}
