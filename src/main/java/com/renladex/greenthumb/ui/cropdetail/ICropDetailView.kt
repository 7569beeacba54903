/*
 * Lets the crop detail presenter send back a parsed response or an error message.
 */
package com.renladex.greenthumb.ui.cropdetail

import com.renladex.greenthumb.ui.base.MvpView

interface ICropDetailView : MvpView {

    fun onSuccess(response: CropDetailResponse)

    fun onError(message: String?)

}
