/*
 * Serializable album record with id, name, cover image, category, posting, author and image list.
 */
package com.renladex.greenthumb.ui.gallerylisting

import java.io.Serializable

data class GalleryListData(

    var id: String,
    var album_name: String,
    var image: String,
    var category_name: String,
    var posted_on: String,
    var author_name: String,
    var image_list: List<String>
):Serializable
