/*
 * Receives the results of gallery list and album delete requests; showLoading and hideLoading,
 * which the presenter calls around each request, come from MvpView.
 */
package com.renladex.greenthumb.ui.gallerylisting

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.DeleteResponse

interface IGalleryListingView: MvpView {
    fun onGalleryListData(galleryListResponse: GalleryListResponse)
    fun onGalleryListDataFailed(message:String)
    fun onGalleryListDataError()
    fun onAlbumDeleted(deleteResponse: DeleteResponse?)
    fun onAlbumDeleteFailed(message:String)
}
