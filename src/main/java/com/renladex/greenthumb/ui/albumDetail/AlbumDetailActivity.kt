package com.renladex.greenthumb.ui.albumDetail

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.albumDetail.addalbum.AddPhotoAdapter
import com.renladex.greenthumb.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_album_detail.*

/**
 * Shows an album's name as the title and its images (extra album_pics, a list of image URLs) in a
 * grid. Started from GalleryListingActivity and ManageGalleryFragment.
 */
class AlbumDetailActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_detail)
        tvTitle.text = intent.getStringExtra(getString(R.string.album_name_key))
        imageBackArrow.setOnClickListener(this)

        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra(getString(R.string.album_pics)) as List<String>? ?: listOf()
        albumPhotoRecyclerView.layoutManager = GridLayoutManager(this, 3)
        albumPhotoRecyclerView.adapter = AddPhotoAdapter(images.map { Uri.parse(it) }, this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.imageBackArrow) super.onBackPressed()
    }
}
