/*
 * Callbacks through which AddAlbumPresenter returns categories, success messages and error
 * messages to the add-album screen.
 */
package com.renladex.greenthumb.ui.albumDetail.addalbum

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

/**
 * View interface for AddAlbum Presenter
 */
interface IAddAlbumView : MvpView {

    fun onSuccess(message: String)

    fun onError(message: String)

    fun setCategory(categories: List<CategoryData>)

}
