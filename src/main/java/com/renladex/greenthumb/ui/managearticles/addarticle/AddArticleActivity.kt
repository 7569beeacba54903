/*
 * Runs a form that creates a new article or edits an existing one. It collects a title, a
 * description, a category from a spinner and an image file path, then passes them to the
 * presenter. initData chooses edit mode from an intent extra and asks the presenter for
 * categories, which come back through setCategory. The image path comes from a gallery pick (after
 * the permission checks) or, in edit mode, from the current image saved to a local file. getData
 * validates the shared fields picturePath, category_id, title and desc, then calls the add or edit
 * API; the presenter reports back through onSuccess or onError.
 */
package com.renladex.greenthumb.ui.managearticles.addarticle

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListData
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.imagePath
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_add_article.*

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class AddArticleActivity : BaseActivity(), IAddArticleView,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set only when a gallery pick succeeds in onActivityResult, where it is resolved to
     * picturePath.
     */
    private var imageUri: Uri? = null

    /**
     * Non-null means edit mode: its id goes to the edit call, and its category_name preselects the
     * spinner once categories arrive.
     */
    private var article_details: ArticleListData? = null

    lateinit var bitmap: Bitmap

    /**
     * Created on first access, which is the categories request in initData when online, or else a
     * later submit.
     */
    private val mAddArticlePresenter: AddArticlePresenter by lazy {
        AddArticlePresenter(
            this,
            this
        )
    }

    /**
     * Wraps the categories list object itself, so setCategory refills that list in place and only
     * has to notify the adapter.
     */
    private var categoryAdapter: ArrayAdapter<CategoryData>? = null

    private val categories = ArrayList<CategoryData>()

    private var title = ""

    /**
     * "0" marks that no category is chosen yet. A spinner selection, an edit-mode name match in
     * setCategory, or the fallback in getData replaces it.
     */
    private var category_id = "0"

    private var desc = ""

    private lateinit var mAppUtils: AppUtils

    private var mEditMode = false

    /**
     * Stays empty until a picked image resolves or the edit-mode image is saved; getData will not
     * submit while it is empty.
     */
    var picturePath: String = ""

    /**
     * Request codes that tell callbacks apart. GALLERY_CODE is used for the permission request and
     * PICK_IMAGE_CODE for the gallery result. OPEN_SETTINGS results are not handled in
     * onActivityResult.
     */
    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private val PICK_IMAGE_CODE = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_article)
        // Views are wired before initData fills them, so selections made once categories load
        // reach onItemSelected.
        initListeners()
        initData()
    }

    private fun initData() {
        mAppUtils = AppUtils(this)
        categoryAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            categories
        )
        spinnerAddArticleCategory.adapter = categoryAdapter

        // A missing extra gives null, which keeps add mode; any serialized ArticleListData
        // switches to edit mode.
        article_details =
            intent?.getSerializableExtra(getString(R.string.article_detail_key)) as ArticleListData?
        if (article_details != null) {
            mEditMode = true
        }

        if (netWorkConnected()) {
            mAddArticlePresenter.callGetCategoriesAPI()
        } else {
            toast(this, getString(R.string.default_error))
        }

        if (mEditMode) {
            // The !! calls throw if an edited article has a null title or description.
            txtTitleAddArticle.text = article_details?.title!!.toEditable()
            txtDescAddArticle.text = article_details?.description!!.toEditable()
            btnAddArticlePhoto.text = getString(R.string.change_photo)
            btnAddArticle.text = getString(R.string.update_article)
            tvTitle.text = getString(R.string.edit_article)
            // The image is loaded twice: once into the preview, and once as a Bitmap that is
            // written to disk so picturePath is a real file path.
            Glide.with(this)
                .load(article_details?.article_image)
                .into(imgAddArticle)
            imgAddArticle.visibility = View.VISIBLE

            // Keep a local copy of the current image so an update can send it again
            Glide.with(this).asBitmap().load(article_details?.article_image).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // saveImage returns null when the directory cannot be created, and then
                    // picturePath stays as it was.
                    saveImage(resource)?.let { picturePath = it }
                }
            })


        } else {
            tvTitle.text = getString(R.string.addArticle)
            btnAddArticlePhoto.visibility = View.VISIBLE
        }
    }

    private fun initListeners() {
        imageBackArrow.setOnClickListener(this)
        btnAddArticlePhoto.setOnClickListener(this)
        btnAddArticle.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        spinnerAddArticleCategory.onItemSelectedListener = this
    }

    /**
     * Lets plain strings be assigned to an EditText's text, which takes an Editable.
     */
    fun String.toEditable(): Editable =
        Editable.Factory.getInstance().newEditable(this)

    /**
     * Writes the bitmap as a JPEG at quality 100 into a "mlgt" folder under the public Pictures
     * directory. The file is named JPEG_ plus the current time in milliseconds, so repeated saves
     * do not overwrite each other. Returns null only when the folder is missing and mkdirs fails.
     */
    private fun saveImage(image: Bitmap): String? {
        var savedImagePath: String? = null


        val imageFileName = "JPEG_" + System.currentTimeMillis() + ".jpg"
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
                .toString() + "/mlgt"
        )
        // An existing folder counts as success; mkdirs runs only when the folder is absent.
        var success = true
        if (!storageDir.exists()) {
            success = storageDir.mkdirs()
        }
        if (success) {
            val imageFile = File(storageDir, imageFileName)
            savedImagePath = imageFile.absolutePath
            try {
                val fOut: OutputStream = FileOutputStream(imageFile)
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return savedImagePath
    }

    /**
     * Replaces the list contents in place. In edit mode it matches categories by name, not by id,
     * and with duplicate names the last match sets both the spinner and category_id.
     */
    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        this.categories.addAll(categories)
        categoryAdapter?.notifyDataSetChanged()
        if (article_details != null) {
            for (item in categories.indices) {
                val title = categories[item].category_name
                if (title == article_details?.category_name) {
                    spinnerAddArticleCategory.setSelection(item)
                    category_id = categories[item].id
                }
            }
        }
    }

    override fun onError(message: String?) {
        // A null message shows an empty toast rather than failing.
        toast(this, message.orEmpty())
        println("inside onError === $message")
    }

    override fun onSuccess(message: String?) {
        println("inside article added success" + message)
        toast(this, message!!)
        // Closes the form after the presenter reports a successful add or edit.
        finish()
    }

    override fun onClick(item: View?) {
        when (item?.id) {
            R.id.btnAddArticlePhoto -> checkPermissions()
            R.id.btnAddArticle -> getData()
            // Calls the base back handling directly rather than this class's own onBackPressed.
            R.id.imageBackArrow -> super@AddArticleActivity.onBackPressed()
        }
    }

    /**
     * If either storage permission still needs asking, three paths are possible. When the system
     * wants a rationale for both, it requests them again. Otherwise, on the first ask (tracked
     * under the key "Gallery"), it records the ask and requests them. Any later time it offers the
     * settings screen instead. If neither needs asking, the gallery opens at once.
     */
    fun checkPermissions() {
        if (mAppUtils.shouldAskPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
            mAppUtils.shouldAskPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), GALLERY_CODE
                )
            } else {
                if (mAppUtils.isFirstTimeAskingPermission("Gallery")) {
                    mAppUtils.firstTimeAskingPermission("Gallery", false)
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), GALLERY_CODE
                    )
                } else {
                    showGallerySettingsDialog()
                }
            }
        } else {
            openGallery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it comes first
        // in the requested array. An empty result (a cancelled request) opens nothing.
        if (requestCode == GALLERY_CODE &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openGallery()
        }
    }

    /**
     * A non-cancelable prompt that sends the user to this app's system details page to grant the
     * permissions by hand. Returning from there does nothing, so the user has to tap the photo
     * button again.
     */
    private fun showGallerySettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.open_camera_settings))
            .setCancelable(false)
            .setPositiveButton("Settings") { dialog, _ ->
                val uri = Uri.fromParts("package", packageName, null)
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, OPEN_SETTINGS)
                dialog.cancel()
            }
            .setNegativeButton("Not Now") { dialog, _ -> dialog.cancel() }

        val alert = builder.create()
        alert.setTitle(resources.getString(R.string.allow_permissions))
        alert.show()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/jpeg", "image/png", "image/img", "image/jpg")
        )

        startActivityForResult(intent, PICK_IMAGE_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and a null intent are all ignored, so the current
        // image stays.
        if (requestCode == PICK_IMAGE_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Throws if the result intent carries no URI.
            imageUri = data.data!!
            println(" $imageUri")
            imgAddArticle.visibility = View.VISIBLE

                     // Resolves the picked content URI to a file path (the MediaStore DATA column, else
                     // a cache copy). The preview is then loaded from that path.
                     picturePath = imagePath(imageUri!!) ?: return
                     Glide.with(this)
                         .load(picturePath)
                         .into(imgAddArticle)

        }
    }

    /**
     * Checks run in this order: title, description, image, category. The first one that fails
     * shows a toast and stops. Trimming means whitespace-only input counts as empty.
     */
    private fun getData() {
        title = txtTitleAddArticle.text.toString().trim()
        desc = txtDescAddArticle.text.toString().trim()
        if (title.isEmpty()) {
            toast(this, "Please enter article title")
            return
        }
        if (desc.isEmpty()) {
            toast(this, "Plese enter article description")
            return
        }
        if (picturePath.isEmpty()) {
            toast(this, "Please select an image")
            return
        }
        // No category chosen yet: fall back to the first one
        if (category_id == "0") {
            // This tap only picks the first loaded category, if any, and returns without sending;
            // the next tap submits.
            categories.firstOrNull()?.let { category_id = it.id }
            return
        }
            // With no connection nothing is sent and no message is shown.
            if (netWorkConnected()) {
                if (mEditMode) {
                    // The edit call also sends the article's id; article_details is non-null here
                    // because mEditMode is only set when it is.
                    mAddArticlePresenter.callEditArticleAPI(
                        article_details!!.id,
                        title,
                        category_id,
                        desc,
                        picturePath
                    )
                } else {
                    mAddArticlePresenter.callAddArticleAPI(title, category_id, desc, picturePath)
                }
        }
    }

    /**
     * Takes the id of the spinner's current item; the check on parent.id limits this to the
     * category spinner.
     */
    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        if (parent != null) {
            when (parent.id) {
                R.id.spinnerAddArticleCategory -> {
                    val category = parent.selectedItem as CategoryData
                    category_id = category.id
                }
            }
        }
    }

    /**
     * Leaves category_id as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
