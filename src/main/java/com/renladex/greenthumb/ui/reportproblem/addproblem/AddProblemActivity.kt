/*
 * Collects a problem report (a title, a category chosen from a spinner, a description and one
 * gallery image) and sends it through AddProblemPresenter, which answers through the
 * IAddProblemView callbacks. On create it asks for the categories, and setCategory fills the
 * spinner's list with a placeholder at the front. Choosing a real category or picking an image
 * asks the presenter for related problems. Those appear in an animated list, and tapping one opens
 * ProblemDetailActivity. The fields title, desc, prob_id and picturePath are written by these
 * event handlers and read by getData when the user submits.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.imagePath
import com.renladex.greenthumb.util.toast

import kotlinx.android.synthetic.main.activity_add_problem.*

import java.io.Serializable

class AddProblemActivity : BaseActivity(), IAddProblemView, View.OnClickListener,
    AdapterView.OnItemSelectedListener, RelatedProblemAdapter.OnRelatedProblemClickedlistener {
    private val addProblemPresenter: AddProblemPresenter = AddProblemPresenter(this, this)
    var mAppUtils = AppUtils(this)
    var title = ""
    private var desc = ""
    private var expertise = ""
    var picturePath = ""
    /**
     * Each flow uses its own request code, so the result callbacks can tell the permission
     * request, the settings screen and the image pick apart.
     */
    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private val PICK_IMAGE_CODE = 300

    private var imageUri: Uri? = null

    var adapter: RelatedProblemAdapter? = null

    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place.
     * Assigning a new list would leave the adapter showing stale rows.
     */
    private var relateddata = arrayListOf<RelatedProblemData>()
    var layoutManager: LinearLayoutManager? = null

    private var categories = ArrayList<CategoryData>()
    private var problemAdapter: ArrayAdapter<CategoryData>? = null
    /**
     * Holds the id of the chosen category, and "0" means the placeholder is selected. It is sent
     * with both the related-problems request and the final submit.
     */
    private var prob_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_problem)
        tvTitle.text = "Report Problem"
        // With no network the spinner keeps only what getListing binds. That is an empty list
        // until setCategory runs.
        if (netWorkConnected()) {
            addProblemPresenter.callGetCategoriesAPI()
        }
        initEventClicks()
        // Binding here is safe even if setCategory already ran, because problemAdapter wraps the
        // same categories list that setCategory fills.
        getListing()
    }

    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }

    private fun getListing() {
        problemAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            categories
        )
        spinnerProblemCategory.adapter = problemAdapter
    }

    private fun initEventClicks() {
        btnAddProblemPhoto.setOnClickListener(this)
        btnAddProblem.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        spinnerProblemCategory.onItemSelectedListener = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddProblemPhoto -> checkPermissions()
            R.id.btnAddProblem -> getData()
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }

    /**
     * checks permission and call respective tasks
     */
    fun checkPermissions() {
        // The first matching branch wins. Asking again when the system says a rationale should be
        // shown for both permissions is tried before the one-time "Gallery" flag.
        when {
            (!mAppUtils.shouldAskPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) && !mAppUtils.shouldAskPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) -> {
                openGallery()
            }
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GALLERY_CODE
            )
            mAppUtils.isFirstTimeAskingPermission("Gallery") -> {
                // The flag is cleared before requesting, so a later tap where no rationale is due
                // falls through to the settings dialog.
                mAppUtils.firstTimeAskingPermission("Gallery", false)
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), GALLERY_CODE)
            }
            else -> showGallerySettingsDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order requested.
        // A denial does nothing and leaves the user to tap again.
        if (requestCode == GALLERY_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        }
    }

    private fun showGallerySettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.open_camera_settings))
            .setCancelable(false)
            .setPositiveButton("Settings") { di, _ ->
                val uri = Uri.fromParts("package", packageName, null)
                intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    uri
                ).also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                // Nothing in onActivityResult handles OPEN_SETTINGS, so after granting access in
                // settings the user must tap the photo button again.
                startActivityForResult(intent, OPEN_SETTINGS)
                di.cancel()
            }
            .setNegativeButton("Not Now") { di, _ -> di.cancel() }
        val alert = builder.create()
        alert.setTitle(resources.getString(R.string.allow_permissions))
        alert.show()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // ACTION_PICK is filtered to images, and the extra narrows the accepted MIME types
        // further.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/img", "image/jpg"))
        startActivityForResult(intent, PICK_IMAGE_CODE)
    }

    /**
     * On a picked image, the content URI is turned into a file path (the MediaStore DATA column,
     * else a cache copy). That path feeds the preview, the upload and the non-empty check in
     * getData(). A result without a URI throws here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_CODE && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.data!!
            imgAddProblem.visibility = View.VISIBLE
            // If no path can be resolved the method returns here. The preview is already visible
            // by then, but no image is loaded into it and picturePath keeps its earlier value.
            picturePath = imagePath(imageUri!!) ?: return
            Glide.with(this).load(picturePath).into(imgAddProblem)
            println("image added")
            // The text fields are re-read so the related-problems query uses what is typed now,
            // which may still be empty.
            title = tvTitleAddProblem.text.toString().trim()
            desc = tvDescAddProblem.text.toString().trim()
            if(netWorkConnected())
            {
                println("image added : title: "+title+" expertiseid: "+prob_id+" desc: "+desc)
                addProblemPresenter.callRelatedProblemsAPI(title, prob_id,desc)
            }
        }
    }

    //setting up recycler view to display related problems
    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        // This runs on every onStart, building a new adapter over the same relateddata list, so
        // loaded results come back after the screen returns to view.
        adapter = RelatedProblemAdapter(relateddata, this)
        relatedProblemRecyclerView.adapter = adapter
        relatedProblemRecyclerView.layoutManager = layoutManager
        adapter?.setClickListener(this);
    }

    /**
     * collects all datas from UI
     */
    private fun getData() {
        title = tvTitleAddProblem.text.toString().trim()
        desc = tvDescAddProblem.text.toString().trim()
        if (title.isEmpty()) {
            toast(this, "Please enter problem title")
            return
        }
        // Position 0 is the placeholder that setCategory inserts, so this rejects a report with no
        // real category chosen.
        if (spinnerProblemCategory.selectedItemPosition == 0) {
            toast(this, "Please select the Problem Category")
            return
        }
        if (desc.isEmpty()) {
            toast(this, "Please enter problem description")
            return
        }
        if (picturePath.isEmpty()) {
            toast(this, "Please add problem image")
            return
        }
        // When offline nothing is sent and no message is shown.
        if (netWorkConnected())
            addProblemPresenter.callAddProblemApi(title, desc, picturePath,prob_id)
    }

    override fun onAddProblemData(message: String) {
        println("inside add problem success")
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
        // The screen closes only on success. Failures stay on this screen so the user can retry
        // with the entered data kept.
        finish()
    }

    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        // The placeholder gets id "0", which onItemSelected and getData treat as "nothing chosen".
        this.categories.add(CategoryData("0", "Select Category"))
        this.categories.addAll(categories)
        problemAdapter?.notifyDataSetChanged()
        spinnerProblemCategory.setSelection(0)
        // This reads the incoming list, not this.categories, so prob_id starts at the first real
        // category even though the placeholder is shown. An empty list leaves it empty.
        prob_id = categories.firstOrNull()?.id.orEmpty()
    }

    override fun onCategoriesError(message: String) {
    }

    override fun onAddProblemDataFailed(message: String) {
        println("inside add problem error")
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
    }

    override fun onAddProblemDataError() {
        Toast.makeText(this,getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * This fires for both triggers, a picked image and a chosen category, and whichever response
     * arrives last decides the rows shown.
     */
    override fun onRelatedProblemData(response: RelatedProblemsResponse) {
        println("inside related problem success")
        tvRelatedProbsTitle.visibility = View.VISIBLE
        relatedProblemRecyclerView.visibility = View.VISIBLE
        relateddata.clear()
        // Replacing the contents keeps the list instance that the adapter holds.
        relateddata.addAll(response.data)
        (relatedProblemRecyclerView.adapter as RelatedProblemAdapter).notifyDataSetChanged()
        runLayoutAnimation(relatedProblemRecyclerView)
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.layout_animation_fall_down
        )
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    override fun onRelatedProblemDataFailed(message: String) {
        println("inside related problem failed"+message)
    }

    override fun onRelatedProblemDataError() {
        println("inside related problem error")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only spinner events count, and the id "0" placeholder never starts a related-problems
        // request.
        if(parent?.id == spinnerProblemCategory.id)
        {
            val category = parent.selectedItem as CategoryData
            prob_id = category.id
            if (prob_id == "0") {
                println("not selected category")
            }
            else {
                println("selected category")
                title = tvTitleAddProblem.text.toString().trim()
                desc = tvDescAddProblem.text.toString().trim()
                if(netWorkConnected())
                {
                    println("category selected : title: "+title+" expertiseid: "+prob_id+" desc: "+desc)
                    addProblemPresenter.callRelatedProblemsAPI(title, prob_id,desc)
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onClicked(position: Int, data: List<RelatedProblemData>) {
        val intent = Intent(this, ProblemDetailActivity::class.java)
        intent.putExtra("position", position)
        // The whole list goes along with the tapped position, so the detail screen receives the
        // tapped item and the rest of the list. Any reader of these extras must use the same keys,
        // and "detailtype" is passed as the string "3".
        intent.putExtra("data",data as Serializable)
        intent.putExtra("detailtype","3")
        startActivity(intent)
    }
}
