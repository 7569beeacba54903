/*
 * Shows a two-column grid of gallery albums fetched through GalleryListingPresenter, which reports
 * back to this activity through IGalleryListingView. onCreate sets the title and requests list
 * type "1" when the network is connected. onStart attaches a GridLayoutManager and a
 * GalleryListingAdapter built on the same listData list, so the success callback only has to
 * refill that list and notify the adapter. Tapping a card opens AlbumDetailActivity with that
 * album's image list and name.
 */
package com.renladex.greenthumb.ui.gallerylisting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.albumDetail.AlbumDetailActivity
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.toast
import java.io.Serializable

class GalleryListingActivity : BaseActivity(), IGalleryListingView, View.OnClickListener,
    GalleryListingAdapter.OnGalleryClickedlistener {

    /**
     * The adapter holds this same list by reference, so it is refilled in place and never
     * reassigned; that way the adapter keeps seeing the current rows.
     */
    var listData= ArrayList<GalleryListData>()

    /**
     * Passed to both the presenter and the adapter; with "1" the adapter hides the edit and delete
     * buttons.
     */
    var list_type = "1"

    var adapter : GalleryListingAdapter? = null

    var layoutManager : GridLayoutManager? = null

    /**
     * Built lazily, on the first API call in onCreate.
     */
    private val galleryListingPresenter: GalleryListingPresenter by lazy {
        GalleryListingPresenter(
            this,
            this
        )
    }
    val utils: AppUtils = AppUtils(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_listing)

        findViewById<TextView>(R.id.tvTitle).text="Gallery"

        initEventClicks()

        if (netWorkConnected()){

            galleryListingPresenter.callGalleryListApi(list_type,"")
        }
        else{
            toast(this@GalleryListingActivity, getString(R.string.no_internet))
        }

    }

    private fun initEventClicks() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so each return to the activity builds a new adapter over the
        // same listData, and rows already loaded stay shown.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)

        adapter = GalleryListingAdapter(listData,applicationContext,list_type)

        findViewById<RecyclerView>(R.id.galleryListRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.galleryListRecyclerView).layoutManager=layoutManager
        adapter!!.setClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.imageBackArrow->{
                    super.onBackPressed()
            }
        }
    }

    override fun onAlbumDeleted(deleteResponse: DeleteResponse?) {

    }

    override fun onAlbumDeleteFailed(message: String) {

    }

    override fun onGalleryListDataError() {
        toast(this@GalleryListingActivity, getString(R.string.default_error))
    }

    override fun onGalleryListDataFailed(message: String) {
        println("inside gallery list error${message}")
        toast(this@GalleryListingActivity, message)
    }

    override fun onGalleryListData(galleryListResponse: GalleryListResponse) {
        println("inside gallery list success${galleryListResponse}")
        listData.clear()
        listData.addAll(galleryListResponse.data)
        // The ?. skips notifying when no adapter is attached yet; the adapter created later in
        // onStart reads listData directly.
        findViewById<RecyclerView>(R.id.galleryListRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * position indexes listData, which the adapter shares, so listData[position] is the tapped
     * album; data is cast to Serializable so it fits in the intent extras.
     */
    override fun onClicked(position: Int, data: List<String>) {
        val intent = Intent(this, AlbumDetailActivity::class.java)
        intent.putExtra(getString(R.string.album_pics), data as Serializable)
        intent.putExtra(getString(R.string.album_name_key), listData[position].album_name)
        startActivity(intent)
    }

    override fun onEditClicked(album: GalleryListData) {
    }

    override fun onDeleteClicked(album_id: String, view: View) {
    }
}
