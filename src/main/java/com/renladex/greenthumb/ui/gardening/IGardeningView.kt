/*
 * Callbacks a view implements to receive gardening topics, or a failure or error message.
 */
package com.renladex.greenthumb.ui.gardening

import com.renladex.greenthumb.ui.base.MvpView

interface IGardeningView : MvpView {
    fun onGardeningData(topics: List<GardeningData>)
    fun onGardeningDataFailed(message: String)
    fun onGardeningDataError(message: String)
}
