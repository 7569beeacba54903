/*
 * Shows the user's albums in a two-column grid and lets them add, edit, open or delete one. The
 * fragment is the view for GalleryListingPresenter: onResume asks it for the list when the network
 * is up, and answers come back through onGalleryListData or the failure callbacks. Those callbacks
 * refill the shared listData and notify whatever adapter is attached. The presenter and AppUtils
 * are created in onActivityCreated, which runs before onResume uses them, and onDestroyView
 * disposes the presenter.
 */
package com.renladex.greenthumb.ui.managegallery

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.albumDetail.AlbumDetailActivity
import com.renladex.greenthumb.ui.albumDetail.addalbum.AddAlbumActivity
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.gallerylisting.GalleryListData
import com.renladex.greenthumb.ui.gallerylisting.GalleryListResponse
import com.renladex.greenthumb.ui.gallerylisting.GalleryListingAdapter
import com.renladex.greenthumb.ui.gallerylisting.GalleryListingPresenter
import com.renladex.greenthumb.ui.gallerylisting.IGalleryListingView
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.DeleteResponse
import com.renladex.greenthumb.util.toast

import kotlinx.android.synthetic.main.fragment_manage_gallery.view.*

import java.io.Serializable
import java.util.ArrayList

class ManageGalleryFragment : BaseFragment(), View.OnClickListener, IGalleryListingView,
    GalleryListingAdapter.OnGalleryClickedlistener {

    /**
     * Every adapter built here wraps this one list, and the callbacks change it in place with
     * clear and addAll instead of replacing it, so a notify is enough to show new rows.
     */
    var listData: ArrayList<GalleryListData> = arrayListOf()
    var adapter: GalleryListingAdapter? = null
    private lateinit var galleryListingPresenter: GalleryListingPresenter
    private lateinit var mAppUtils: AppUtils
    /**
     * Sent with every list request and handed to every adapter.
     */
    var list_type: String = "2"
    var layoutManager: GridLayoutManager? = null

    override fun onAlbumDeleteFailed(message: String) {

        activity?.let { toast(it, message) }
    }

    override fun onAlbumDeleted(deleteResponse: DeleteResponse?) {

        // The !! throws if the delete answer or its message is null.
        activity?.let { toast(it, deleteResponse?.message!!) }

        // After a delete the list is requested again and the grid gets a fresh adapter over
        // listData. The new rows appear once onGalleryListData fills the list. When offline
        // nothing is requested and no toast says so.
        if (netWorkConnected()) {
            galleryListingPresenter.callGalleryListApi(
                list_type,
                mAppUtils.getUserId()!!
            )

            setUpRecycler()
            requireView().galleryListFragmentRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun showToast(message: String) {
    }

    override fun onDeleteClicked(album_id: String, view: View) {

        // Nothing is sent until the user presses the positive button; cancel only closes the
        // dialog.
        AlertDialog.Builder(view.context)
            .setMessage("Are you sure you want to delete this album?")
            .setTitle("Heads Up !!")
            .setPositiveButton(getString(R.string.ok)) { dialog, click ->
                galleryListingPresenter.callDeleteAlbumApi(album_id, "2")
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, click ->
                dialog.dismiss()
            }.show()
    }

    override fun onEditClicked(album: GalleryListData) {

        startActivity(
            Intent(
                requireContext().applicationContext,
                AddAlbumActivity::class.java
            ).also {
                // The whole album goes in the extra, so GalleryListData must be Serializable or
                // Parcelable. The add button opens the same screen without this extra.
                it.putExtra(
                    getString(R.string.clicked_album_key),
                    album
                )
            })
    }

    /**
     * position indexes listData, so it must match the adapter's row order. The cast throws if data
     * is not a Serializable list.
     */
    override fun onClicked(position: Int, data: List<String>) {
        startActivity(
            Intent(
                requireContext().applicationContext,
                AlbumDetailActivity::class.java
            ).also {
                it.putExtra(
                    getString(R.string.album_pics),
                    data as Serializable
                )
                it.putExtra(
                    getString(R.string.album_name_key),
                    listData[position].album_name
                )
            })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_manage_gallery, container, false)

        (activity as HomeActivity).setTitle("Manage Gallery")
        (activity as HomeActivity).setDrawerLocked(true)

        return view
    }

    override fun onStart() {

        super.onStart()

        // Attaches a new adapter and layout manager each time the fragment starts. The view
        // already exists at this point because onCreateView has run.
        setUpRecycler()
    }

    override fun hidekeyboard() {
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so requireView() in initListeners finds the
        // inflated layout.
        initListeners()
        initData()
    }

    private fun initData() {

        mAppUtils = AppUtils(requireContext().applicationContext)

        // The fragment passes itself, so presenter results come back to the callbacks below.
        galleryListingPresenter = GalleryListingPresenter(this, requireContext().applicationContext)
    }

    private fun setUpRecycler() {

        layoutManager = GridLayoutManager(requireContext().applicationContext, 2)


        adapter = GalleryListingAdapter(listData, requireContext().applicationContext, list_type)

        requireView().galleryListFragmentRecyclerView.adapter = adapter

        requireView().galleryListFragmentRecyclerView.layoutManager = layoutManager

        adapter!!.setClickListener(this)
    }

    private fun initListeners() {
        requireView().fabAddAlbum.setOnClickListener(this)
    }


    override fun onResume() {
        super.onResume()

        (activity as HomeActivity).setTitle("Manage Gallery")

        if (netWorkConnected()) {
            // The !! throws if AppUtils holds no user id.
            galleryListingPresenter.callGalleryListApi(
                list_type,
                mAppUtils.getUserId()!!
            )
        } else {
            activity?.let { toast(it, getString(R.string.no_internet)) }
        }

    }

    override fun onGalleryListDataFailed(message: String) {

        activity?.let { toast(it, message) }
        // A failed load empties the grid instead of leaving stale albums on screen.
        listData.clear()
        requireView().galleryListFragmentRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onGalleryListData(galleryListResponse: GalleryListResponse) {

        println("inside gallery list success" + galleryListResponse)

        listData.clear()
        listData.addAll(galleryListResponse.data)
        requireView().galleryListFragmentRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike onGalleryListDataFailed, this leaves the current rows in place.
     */
    override fun onGalleryListDataError() {

        activity?.let { toast(it, getString(R.string.default_error)) }
    }

    override fun onClick(view: View?) {
        // Only the add button is handled; clicks from other views do nothing.
        when (view?.id) {
            R.id.fabAddAlbum -> {
                startActivity(Intent(requireContext().applicationContext, AddAlbumActivity::class.java))
            }
        }
    }

    /**
     * Undoes the drawer lock set in onCreateView. Answers still on their way are dropped, so the
     * loader they would hide is hidden here.
     */
    override fun onDestroyView() {

        super.onDestroyView()
        galleryListingPresenter.dispose()
        hideLoading()

        (activity as HomeActivity).setDrawerLocked(false)
    }

}
