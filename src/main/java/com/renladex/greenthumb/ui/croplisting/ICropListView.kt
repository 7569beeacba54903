/*
 * Presenter outcomes: the parsed list, a failure message, or a request error with no details.
 */
package com.renladex.greenthumb.ui.croplisting

import com.renladex.greenthumb.ui.base.MvpView

interface ICropListView : MvpView {
    fun onCropListData(response: CropListResponse)
    fun onCropListDataFailed(message : String)
    fun onCropListDataError()
}
