/*
 * Screen for creating a new album or, when started with a clicked album in its intent, adding
 * photos to an existing one. onCreate runs initData, which builds the category spinner and a
 * horizontal photo strip, switches to edit mode when the extra is present, and asks the presenter
 * for categories, which come back through setCategory. Tapping the photo button goes
 * checkPermissions, then openGallery, and the picker appends Uris to the shared lists. The submit
 * button runs getData, which validates and then calls the presenter's add or edit API; onSuccess
 * toasts and closes the screen.
 */
package com.renladex.greenthumb.ui.albumDetail.addalbum

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.albumDetail.addalbum.AddAlbumPresenter
import com.renladex.greenthumb.ui.albumDetail.addalbum.AddPhotoAdapter
import com.renladex.greenthumb.ui.albumDetail.addalbum.IAddAlbumView
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.gallerylisting.GalleryListData
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.toast

import gun0912.tedimagepicker.builder.TedImagePicker

import java.sql.DriverManager.println

import kotlinx.android.synthetic.main.activity_add_album.*

class AddAlbumActivity : BaseActivity(), IAddAlbumView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    // Backing list of addPhotoAdapter, which holds this same instance, so it is only ever changed
    // in place and followed by notifyDataSetChanged.
    private lateinit var imageList: ArrayList<Uri>
    private lateinit var addPhotoAdapter: AddPhotoAdapter
    private lateinit var mAppUtils: AppUtils
    // Set only in initData when the clicked album extra exists; it decides the validation rules,
    // which list the picker fills and which presenter call getData makes.
    private var mEditMode: Boolean = false
    // In edit mode this holds every image picked on this screen; it is what gets sent to the edit
    // call, while imageList also keeps the album's existing images for display.
    private var editImageList: ArrayList<Uri> = ArrayList()
    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private var album_title = ""
    private var desc = ""
    // "0" means no category has been chosen; getData refuses to add an album while it still holds
    // that value.
    private var category = "0"
    private var categoryAdapter: ArrayAdapter<CategoryData>? = null
    // The spinner adapter wraps this exact list, so setCategory clears and refills it rather than
    // replacing it.
    private val categories: ArrayList<CategoryData> = ArrayList()
    private var images_in_album = 0
    private var clicked_album_intent: GalleryListData? = null
    private var album_id: String = ""


    // The overrides onError, onSuccess and setCategory implement IAddAlbumView, the interface this
    // activity is handed to the presenter as.
    private val mAddAlbumPresenter: AddAlbumPresenter = AddAlbumPresenter(this, this)

    override fun onError(message: String) {
        toast(this, message)
    }

    override fun onSuccess(message: String) {
        toast(this, message)
        // Finishing after a success returns the user to the previous screen for both add and edit.
        finish()
    }

    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        this.categories.addAll(categories)
        categoryAdapter?.notifyDataSetChanged()
        // Moves the spinner to the first entry; category itself changes only when onItemSelected
        // reports a selection.
        spinnerAddAlbumCategory.setSelection(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_album)
        // Set before initData, because edit mode then replaces this text with the album name.
        tvTitle.setText("Add Album")
        initData()
        initListeners()

    }

    private fun initListeners() {
        btnAddAlbumPhoto.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        btnAddAlbum.setOnClickListener(this)
        spinnerAddAlbumCategory.onItemSelectedListener = this
    }

    // Used in edit mode to put the album name into tvTitle.
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    private fun initData() {
        mAppUtils = AppUtils(this)

        imageList = ArrayList()

        categoryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)

        spinnerAddAlbumCategory.adapter = categoryAdapter

        addImageAlbumRecylerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        addPhotoAdapter = AddPhotoAdapter(imageList, this)
        addImageAlbumRecylerView.adapter = addPhotoAdapter

        // A missing extra casts to null and leaves the screen in add mode.
        clicked_album_intent = intent?.getSerializableExtra(getString(R.string.clicked_album_key)) as GalleryListData?
        if (clicked_album_intent != null) {
            mEditMode = true
            album_id = clicked_album_intent!!.id.toString()
            tvTitle.text = clicked_album_intent?.album_name?.toEditable()
            // Title, description and category inputs are hidden because the edit call takes only
            // the album id and new images.
            txtTitleAddAlbum.visibility = View.GONE
            txtDescAddAlbum.visibility = View.GONE
            lblSelectCategory.visibility = View.GONE
            spinnerAddAlbumCategory.visibility = View.GONE
            // Existing image strings are parsed into imageList only, for display; they stay out of
            // editImageList, so they are not sent again.
            if (clicked_album_intent!!.image_list != null) {
                images_in_album = clicked_album_intent!!.image_list!!.size
                for (image in clicked_album_intent!!.image_list!!) {
                    imageList.add(Uri.parse(image))
                }
                addPhotoAdapter.notifyDataSetChanged()
            }
            btnAddAlbumPhoto.text = "Add Photos"
            btnAddAlbum.text = "Done"
        }

        // Without a connection no categories load, the spinner stays empty and category stays "0".
        if (netWorkConnected())
            mAddAlbumPresenter.callGetCategoriesAPI()

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent?.id) {
            R.id.spinnerAddAlbumCategory -> {
                // The cast holds because the spinner's adapter is typed to CategoryData.
                category = (parent.selectedItem as CategoryData).id
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnAddAlbumPhoto -> {
                checkPermissions()
            }

            R.id.btnAddAlbum -> {
                getData()
            }

            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
        }
    }

    private fun getData() {
        // Both fields are read even in edit mode, where they are hidden; the checks below skip
        // them in that mode.
        album_title = txtTitleAddAlbum.text.toString().trim()
        desc = txtDescAddAlbum.text.toString().trim()

        // The first failing branch wins, in order title, description, photos, category, network.
        // For example, in add mode with title "Roses" and an empty description, only the
        // description toast appears. In edit mode only the network check and the empty
        // editImageList check apply.
        when {
            album_title.isEmpty() && !mEditMode -> {
                toast(this, "Please enter album title")
            }

            desc.isEmpty() && !mEditMode -> {
                toast(this, "Please enter album description")
            }

            imageList.isEmpty() && !mEditMode -> {
                toast(this, "Please add photos to your album")
            }

            category == "0" && !mEditMode -> {
                toast(this, "Please select album category")
            }

            !this.netWorkConnected() -> {
                toast(this, getString(R.string.no_internet))
            }

            else -> {
                if (mEditMode) {
                    if (editImageList.isEmpty())
                        toast(this, "Please select the images to be added")
                    else
                        mAddAlbumPresenter.callEditAlbumApi(album_id, editImageList)
                } else
                    mAddAlbumPresenter.callAddAlbumApi(album_title, category, desc, imageList)
            }
        }
    }

    fun checkPermissions() {
        // Permission work starts when either storage permission still needs asking; if both are
        // already settled the gallery opens directly.
        if (mAppUtils.shouldAskPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || mAppUtils.shouldAskPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // When the system would show a rationale for both permissions, the request is made
            // again without an extra explanation.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            && shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        GALLERY_CODE)

            } else {
                // The "Gallery" flag is cleared before the first request, so a later refusal leads
                // to the settings dialog instead of another request.
                if (mAppUtils.isFirstTimeAskingPermission("Gallery")) {
                    //Since this is the first time the permission is being asked, don't show the rationale but still request for permission
                    //-- Show the system dialog
                    mAppUtils.firstTimeAskingPermission("Gallery", false)

                    requestPermissions( arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            GALLERY_CODE)
                } else {
                    // Permission was asked before and denied: point the user to the app settings
                    showGallerySettingsDialog()
                }
            }

        } else {
            openGallery()
        }
    }

    private fun showGallerySettingsDialog() {

        val builder = AlertDialog.Builder(this)
        // The dialog can only be closed with its buttons; "Settings" opens this app's details
        // page, found through its package name.
        builder.setMessage(getString(R.string.open_camera_settings))
                .setCancelable(false)
                .setPositiveButton("Settings") { dialog, _ ->
                    this.intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.packageName, null))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivityForResult(intent, OPEN_SETTINGS)
                    dialog.cancel()
                }
                .setNegativeButton("Not Now") {
                    dialog, _ -> dialog.cancel()
                }

        val alert = builder.create()
        alert.setTitle(resources.getString(R.string.allow_permissions))
        alert.show()
    }

    private fun openGallery() {
        if (mEditMode) {
            // In edit mode each pick goes into editImageList for upload and into imageList for
            // display; every pick adds to what is already there.
            TedImagePicker.with(this)
                    .startMultiImage { uriList ->
                        editImageList.addAll(uriList)
                        imageList.addAll(uriList)
                        addPhotoAdapter.notifyDataSetChanged()
                        println("data" + uriList.size)
                    }
        } else {
            TedImagePicker.with(this)
                    .startMultiImage { uriList ->
                        imageList.addAll(uriList)
                        addPhotoAdapter.notifyDataSetChanged()
                        println("data" + uriList.size)
                    }
        }
    }

    // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the first
    // permission requested. On denial nothing happens, and the next tap goes back through
    // checkPermissions.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            GALLERY_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                }
            }
        }
    }
}
