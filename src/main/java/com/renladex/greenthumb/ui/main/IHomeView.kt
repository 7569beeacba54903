/*
 * Home screen callbacks: rating received, a failure reported by the server with its message, or a
 * request error.
 */
package com.renladex.greenthumb.ui.main

import com.renladex.greenthumb.ui.base.MvpView

interface IHomeView : MvpView {
    fun onAvgRatingData(avg: AverageRatingResponse)
    fun onAvgRatingDataError()
    fun onAvgRatingDataFailed(message: String?)
}
