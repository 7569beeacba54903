/*
 * Shows one reported problem to a consultant, lists the replies to it, and lets the consultant
 * post, edit or delete their own reply (with an optional gallery photo) and rate other
 * consultants' replies. setData reads the problem from the launching Intent and asks
 * ProblemReplyPresenter for the detail. The presenter answers through the IProblemReplyView
 * callbacks, and onDetailProblemData refills replyDetails, the list the adapter shares, and then
 * sets up the composer. Every successful reply, edit, delete or rating requests the detail again,
 * so the screen is redrawn from the server. picturePath carries the picked photo from
 * onActivityResult to the reply and edit calls until deleteUIChanges clears it.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.reportproblem.addproblemreply.IProblemReplyView
import com.renladex.greenthumb.ui.reportproblem.addproblemreply.ProblemReplyPresenter
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListData
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.imagePath
import kotlinx.android.synthetic.main.activity_problem_detail_consultant.*

class ProblemDetailConsultantActivity : BaseActivity(), View.OnClickListener,
    IProblemReplyView, ProblemRepliesAdapter.OnDialogClickedlistener {

    // Problem list from the "data" extra; only the entry at position is read, for its problem id
    // and its reply flag.
    private var detaildata = ArrayList<ProblemListData>()
    var layoutManager: LinearLayoutManager? = null
    var adapter: ProblemRepliesAdapter? = null
    // The same list instance is handed to the adapter in setUpRecyclerView, so onDetailProblemData
    // refills it in place and then calls notifyDataSetChanged; assigning a new list here would
    // leave the adapter showing the old one.
    private var replyDetails = ArrayList<DetailData>()
    // Built with this activity for both arguments; its results come back through the on...Data,
    // ...Failed and ...Error overrides below.
    internal val addReplyPresenter = ProblemReplyPresenter(this, this)
    // Index into detaildata from the "position" extra, 0 when the extra is absent.
    var position: Int = 0
    private var imageUri: Uri? = null
    // Empty string means no photo is attached to the reply being written; onActivityResult sets it
    // and deleteUIChanges resets it.
    var picturePath: String = ""


    // Request code for the storage permission request, checked in onRequestPermissionsResult.
    private val GALLERY_CODE = 100
    // Request code used when opening the app settings screen; onActivityResult does not act on it.
    private val OPEN_SETTINGS = 200

    // Request code for the image picker; it is the only code onActivityResult handles.
    private val PICK_IMAGE_CODE = 300

    var problem_id = ""
    var reply: String = ""
    var problemId: String = ""
    var consultant_reply_id: String = ""
    var reported_user_name: String = ""
    // "1" when this consultant has already replied and "0" when not; other values leave the
    // composer titles unchanged. onReplyProblemData sets it to "1" after a successful post.
    var consultant_replied: String = ""
    // "1" or "2" from the "detailtype" extra; it selects the branch in onDetailProblemData, and
    // any other value leaves everything after the reply list unrendered.
    var detail_type: String = ""
    // Shared by every rating dialog; each use calls setContentView again, so its views and
    // listeners are rebuilt each time it opens.
    val dialog: Dialog by lazy { Dialog(this) }
    // Filter dialog, built again on each tap of the filter layout in onDetailProblemData.
    val filterDialog: Dialog by lazy { Dialog(this) }
    val utils: AppUtils = AppUtils(this)
    // Label last chosen in the filter spinner; the submit button maps it to filter_category_id.
    var filter_category: String = ""
    var filter_category_id:String=""

    // Assigned each time the filter dialog opens, before the spinner is given it.
    lateinit var filterCategoryAdapter: ArrayAdapter<String>


    // Both lazy dialogs are created here, and each gets FEATURE_NO_TITLE before any setContentView
    // call on it; a dialog only accepts that feature before its content is set.
    override fun onCreate(savedInstanceState: Bundle?) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem_detail_consultant)
        initEventClicks()
        tvTitle.text = "Add Reply"
        setData()

    }


    // Reads the launch extras and starts the first detail load. The title set here from the list's
    // reply flag is only a placeholder until the server response redraws the composer.
    private fun setData() {
        position = intent.getIntExtra("position", 0)
        // Unchecked cast of the serializable extra; only the item at position is used.
        detaildata = intent.getSerializableExtra("data") as ArrayList<ProblemListData>
        problemId = detaildata.get(position).problem_id
        detail_type = intent.getStringExtra("detailtype")
        consultant_replied = detaildata.get(position).is_this_consultant_replied

        if (consultant_replied == "1") {
            tvGiveRepliesTitle.text = "Reply Given :"
        } else if (consultant_replied == "0") {
            tvGiveRepliesTitle.text = "Give a Reply :"
        }
        // The empty filter id is the same one the filter dialog sends for "Select Category". When
        // netWorkConnected() returns false, no request is made and the screen keeps its
        // placeholder state.
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(utils.getUserId().toString(), problemId,"")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // All five views route their taps to onClick, which tells them apart by view id.
    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
        btnReply.setOnClickListener(this)
        fabEditReply.setOnClickListener(this)
        fabDeleteReply.setOnClickListener(this)
        btnAddProblemReplyPhoto.setOnClickListener(this)
    }

    // The adapter is recreated on every onStart, including after returning from the image picker
    // or settings, and it is bound to the current contents of replyDetails.
    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }

    // setClickListener(this) sends row taps from the adapter to onShowDialog.
    private fun setUpRecyclerView() {
        println("reply details:$replyDetails")
        layoutManager = LinearLayoutManager(this)
        adapter = ProblemRepliesAdapter(replyDetails, applicationContext)
        problemDetailRecyclerView.adapter = adapter
        problemDetailRecyclerView.layoutManager = layoutManager
        adapter?.setClickListener(this)
    }

    // Renders one detail response. It refills the reply list, fills the problem header, then picks
    // the layout from detail_type. For type "2" with replies, it shows the filter and sets up the
    // composer. For type "1", it hides the filter icon and sets up the composer. Example: type
    // "2", three replies and consultant_replied "1" show the filter and lock the composer on the
    // consultant's own reply, with edit and delete visible.
    override fun onDetailProblemData(response: ProblemDetailResponse) {
        println("inside detail success$response")

        println("reply details:$replyDetails")
        println("can user reply:" + response.data.can_this_user_rely)

        replyDetails.clear()
        // replies is force-unwrapped, so a response whose replies is null throws here before any
        // header field is set.
        replyDetails.addAll(response.data.replies!!)
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()

        if (response.data != null) {
            if (response.data.image != null) {
                Glide.with(this).load(response.data.image).into(imgProblem)
            }
            if (response.data.problem_name != null) {
                tvProblemDetailName.text = response.data.problem_name
            }
            tvProblemDetailDate.text = "Reported on: " + response.data.reported_date
            tvProblemDetailUserName.visibility = View.VISIBLE
            if (response.data.reported_user_name != null) {
                tvProblemDetailUserName.text = "Reported by: " + response.data.reported_user_name
            }
            tvProblemDesc.text = response.data.desc

        }

        // For type "2", the filter is offered only when the server returned at least one reply.
        if (detail_type == "2") {
            println("inside detail type 2")
            if (!response.data.replies!!.isEmpty()) {
                tvRepliesTitle.visibility = View.VISIBLE
                imgDetailFilter.visibility = View.VISIBLE
                detailFilterLayout.visibility=View.VISIBLE
                // A new listener replaces the previous one on every response, so the dialog always
                // filters by the problem_id of the latest response.
                detailFilterLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        println("clicked filter layout in detail cons activity")
                        if (response.data.problem_id != null) {
                            filterDialog.setCancelable(false)
                            // Setting the content again rebuilds the spinner and buttons on each
                            // open, so the listeners below are attached to fresh views and the
                            // spinner starts at its first entry.
                            filterDialog.setContentView(R.layout.customfilterdialog)
                            filterDialog.window?.setBackgroundDrawable(
                                ColorDrawable(
                                    Color.TRANSPARENT
                                )
                            )

                            val spinnerFilterCategory =
                                filterDialog.findViewById(R.id.spinnerFilterCategory) as Spinner
                            filterCategoryAdapter = ArrayAdapter(
                                this@ProblemDetailConsultantActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                resources.getStringArray(R.array.filtercategory)
                            )

                            spinnerFilterCategory.adapter = filterCategoryAdapter

                            spinnerFilterCategory.onItemSelectedListener = object :
                                AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Stores the label text; the submit button, not this listener,
                                    // turns it into an id.
                                    filter_category =
                                        parent?.selectedItem as String

                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {

                                }
                            }

                            val btnDialogSubmit = filterDialog.findViewById(R.id.btnDialogSubmit) as Button
                            btnDialogSubmit.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Maps the label to the filter id sent to the server: "Select
                                    // Category" gives "", "Consultant Name" gives "1", "Rating"
                                    // gives "2" and "Date" gives "3". A label that matches none of
                                    // them keeps the previous id. Example: choosing "Rating" calls
                                    // callProblemDetailApi with "2".
                                    if(filter_category=="Select Category"){
                                        println("inside if 0")
                                        filter_category_id=""
                                    }else if(filter_category=="Consultant Name"){
                                        println("inside if 1")
                                        filter_category_id="1"
                                    }
                                    else if(filter_category=="Rating"){
                                        println("inside if 2")
                                        filter_category_id="2"
                                    }
                                    if(filter_category=="Date"){
                                        println("inside if 3")
                                        filter_category_id="3"
                                    }
                                    // Offline, the dialog stays open and nothing is sent; online,
                                    // the list is reloaded with the filter and the dialog closes.
                                    if (netWorkConnected()) {
                                        println("category:$filter_category"+"catid: "+filter_category_id)
                                        addReplyPresenter.callProblemDetailApi(
                                            utils.getUserId().toString(),
                                            response.data.problem_id,filter_category_id
                                        )
                                        filterDialog.dismiss()
                                    }

                                }
                            })

                            val btnDialogCancel =
                                filterDialog.findViewById(R.id.btnDialogCancel) as Button
                            btnDialogCancel.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Closes without a request; the chosen label stays in
                                    // filter_category for the next open.
                                    filterDialog.dismiss()

                                }
                            })

                            filterDialog.show()
                        }
                    }
                })
                // The composer mode comes from consultant_replied, not from whether
                // consultant_reply is present; the reply object only supplies the id, text and
                // image to show.
                if (response.data.consultant_reply != null) {
                    // Kept for the later edit and delete calls, which identify the reply by this
                    // id.
                    consultant_reply_id = response.data.consultant_reply!!.reply_id
                    println("consultant reply id:" + consultant_reply_id)
                    println("consultant replied:" + consultant_replied)
                    // Locked mode shows the consultant's reply read-only with its image, hides the
                    // reply and photo buttons, and shows edit and delete.
                    if (consultant_replied == "1") {
                        tvGiveRepliesTitle.text = "Reply Given :"
                        edtReplyProblem.setTextColor(resources.getColor(R.color.colorDarkGrey))
                        edtReplyProblem.setText(response.data.consultant_reply!!.replies)
                        edtReplyProblem.isEnabled = false
                        imgReplyProblem.visibility = View.VISIBLE
                        btnAddProblemReplyPhoto.visibility = View.GONE
                        btnReply.visibility = View.GONE
                        editDeleteLayout.visibility = View.VISIBLE
                        Glide.with(this).load(response.data.consultant_reply!!.image).into(imgReplyProblem)
                    } else if (consultant_replied == "0") {
                        tvGiveRepliesTitle.text = "Give a Reply :"
                        edtReplyProblem.setTextColor(resources.getColor(R.color.colorBlack))
                        edtReplyProblem.isEnabled = true
                        imgReplyProblem.visibility = View.INVISIBLE
                        btnAddProblemReplyPhoto.visibility = View.VISIBLE
                        btnReply.visibility = View.VISIBLE
                        editDeleteLayout.visibility = View.GONE

                    }
                }
            } else if (replyDetails.isEmpty()) {
                println("inside replies null")
                deleteUIChanges()
                tvRepliesTitle.visibility = View.INVISIBLE
                detailFilterLayout.visibility=View.GONE
            }

        }else if(detail_type=="1"){
            println("inside detail type 1")
            imgDetailFilter.visibility = View.GONE
            if(replyDetails.isEmpty()){
                println("inside replies null")
                deleteUIChanges()
                tvRepliesTitle.visibility = View.INVISIBLE
                detailFilterLayout.visibility=View.GONE
            }else{
                tvRepliesTitle.visibility = View.VISIBLE
                detailFilterLayout.visibility=View.VISIBLE
            }
            // Same composer setup as in the type "2" branch, applied whether or not there are
            // replies.
            if (response.data.consultant_reply != null) {
                consultant_reply_id = response.data.consultant_reply!!.reply_id
                println("consultant reply id:" + consultant_reply_id)
                println("consultant replied:" + consultant_replied)
                if (consultant_replied == "1") {
                    tvGiveRepliesTitle.text = "Reply Given :"
                    edtReplyProblem.setTextColor(resources.getColor(R.color.colorDarkGrey))
                    edtReplyProblem.setText(response.data.consultant_reply!!.replies)
                    edtReplyProblem.isEnabled = false
                    imgReplyProblem.visibility = View.VISIBLE
                    btnAddProblemReplyPhoto.visibility = View.GONE
                    btnReply.visibility = View.GONE
                    editDeleteLayout.visibility = View.VISIBLE
                    Glide.with(this).load(response.data.consultant_reply!!.image).into(imgReplyProblem)
                } else if (consultant_replied == "0") {
                    tvGiveRepliesTitle.text = "Give a Reply :"
                    edtReplyProblem.setTextColor(resources.getColor(R.color.colorBlack))
                    edtReplyProblem.isEnabled = true
                    imgReplyProblem.visibility = View.INVISIBLE
                    btnAddProblemReplyPhoto.visibility = View.VISIBLE
                    btnReply.visibility = View.VISIBLE
                    editDeleteLayout.visibility = View.GONE

                }
            }

            (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()
            // Fills the header fields again with the same response, repeating the block above.
            if (response.data != null) {
                if (response.data.image != null) {
                    Glide.with(this).load(response.data.image).into(imgProblem)
                }
                if (response.data.problem_name != null) {
                    tvProblemDetailName.text = response.data.problem_name
                }
                tvProblemDetailDate.text = "Reported on: " + response.data.reported_date
                tvProblemDetailUserName.visibility = View.VISIBLE
                if (response.data.reported_user_name != null) {
                    tvProblemDetailUserName.text =
                        "Reported by: " + response.data.reported_user_name
                }
                tvProblemDesc.text = response.data.desc

            }
        }
    }


    // Server-side failure: the server's message is shown as a toast and the screen keeps its
    // current state.
    override fun onDetailProblemDataFailed(message: String) {
        println("inside detail failure")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Request error: shows the generic error string.
    override fun onDetailProblemDataError() {
        println("inside detail error")
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    // After a new reply is posted, the flag is set to "1" before the reload so the reload renders
    // the locked composer. The title changes at once, while the list is redrawn with its current
    // contents until the new detail arrives.
    override fun onReplyProblemData(message: String) {
        println("inside reply success$message")
        consultant_replied="1"
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(utils.getUserId().toString(), problemId,"")
        }
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()
        tvGiveRepliesTitle.text="Reply Given :"



    }

    override fun onReplyProblemDataFailed(message: String) {
        println("inside reply failure")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onReplyProblemDataError() {
        println("inside reply error")
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    // Restores the labels that onClick uses to choose between posting and updating, so the next
    // tap on btnReply posts again. consultant_replied is still "1", so the reload locks the
    // composer on the edited reply.
    override fun onReplyEditProblemData(message: String) {
        println("inside edit reply success$message")

        btnReply.setText("Reply")
        btnAddProblemReplyPhoto.setText("Add Photo")
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(utils.getUserId().toString(), problemId,"")
        }
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()
    }

    override fun onReplyEditProblemDataFailed(message: String) {
        println("inside edit reply failure")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onReplyEditProblemDataError() {
        println("inside edit reply error")
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    // The reload runs in the background, and deleteUIChanges reopens the composer right away with
    // an empty text and no photo.
    override fun onReplyDeleteProblemData(message: String) {
        println("inside delete reply success$message")
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(utils.getUserId().toString(), problemId,"")
        }
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()
        deleteUIChanges()

    }

    // Puts the composer into a blank "new reply" state. Clearing picturePath keeps a previously
    // picked photo from being sent with the next reply. The text of btnReply is not touched, so
    // the composer stays in whichever create or update mode it was last given.
    private fun deleteUIChanges() {
        tvGiveRepliesTitle.visibility = View.VISIBLE
        tvGiveRepliesTitle.text = "Give a Reply :"
        edtReplyProblem.isEnabled = true
        edtReplyProblem.visibility = View.VISIBLE
        edtReplyProblem.setTextColor(resources.getColor(R.color.colorBlack))
        edtReplyProblem.hint = "Enter a reply"
        edtReplyProblem.setText("")
        picturePath = ""
        imgReplyProblem.visibility = View.GONE
        btnAddProblemReplyPhoto.visibility = View.VISIBLE
        btnReply.visibility = View.VISIBLE
        editDeleteLayout.visibility = View.GONE
    }

    override fun onReplyDeleteProblemDataFailed(message: String) {
        println("inside delete reply failure")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    }

    override fun onReplyDeleteProblemDataError() {
        println("inside delete reply error")
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    // Reloads so the list shows the new rating; the dialog was already dismissed by its submit
    // button.
    override fun onReplyRatingData(message: String) {
        println("inside rating reply success")
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(utils.getUserId().toString(), problemId,"")
        }
        dialog.dismiss()
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter)?.notifyDataSetChanged()
    }

    // Rating failures and errors are only logged; the user sees no message.
    override fun onReplyRatingDataFailed(message: String) {
        println("inside rating reply failure")
    }

    override fun onReplyRatingDataError() {
        println("inside rating reply failure")
    }


    // Decides how to reach the gallery. When utils reports that neither storage permission needs
    // asking, the gallery opens directly. When the system wants a rationale for both permissions,
    // they are requested again. Otherwise the first request under the "Gallery" key is recorded
    // and sent, and every later one shows the settings dialog instead.
    fun checkPermissions() {
        if (!utils.shouldAskPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !utils.shouldAskPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            openGallery()

        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GALLERY_CODE
            )

        } else {
            if (utils.isFirstTimeAskingPermission(
                    "Gallery"
                )
            ) {
                // Clearing the first-time flag before requesting makes the next denied attempt go
                // to showGallerySettingsDialog.
                utils.firstTimeAskingPermission("Gallery", false)
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), GALLERY_CODE
                )

            } else {

                showGallerySettingsDialog()

            }
        }
    }


    // Only the first result is checked. Example: grantResults of [GRANTED, DENIED] still opens the
    // gallery; an empty array opens nothing.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == GALLERY_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        }
    }

    // Picks one image; EXTRA_MIME_TYPES narrows the picker to the listed types, and the result
    // comes back to onActivityResult under PICK_IMAGE_CODE.
    private fun openGallery() {
        println("inside open gallery")
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        val mimeTypes = arrayOf("image/jpeg", "image/png", "image/img", "image/jpg")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(intent, PICK_IMAGE_CODE)

    }

    // Only a successful pick with data is handled; a cancelled picker leaves picturePath and the
    // preview unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_CODE && resultCode == RESULT_OK && data != null) {
            println("inside on activity result")
            // The preview view is made visible before the path is resolved, so if imagePath
            // returns null the view stays visible with its previous image and picturePath keeps
            // its previous value.
            imageUri = data.data!!
            imgReplyProblem.visibility = View.VISIBLE
            // Get the Image from data

            // The MediaStore DATA column, else a cache copy, turns the picked content Uri into a
            // file path. picturePath, not imageUri, is what the reply and edit calls send.
            picturePath = imagePath(imageUri!!) ?: return

            Glide.with(this).load(picturePath).into(imgReplyProblem)
        }
    }

    // Shown when the permission can no longer be requested in-app. "Settings" opens this app's
    // details page, where the user can grant storage access by hand; "Not Now" just closes.
    private fun showGallerySettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.open_camera_settings))
            .setCancelable(false)
            .setPositiveButton("Settings") { dialog, id ->
                val uri = Uri.fromParts("package", this.packageName, null)
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, OPEN_SETTINGS)
                dialog.cancel()
            }
            .setNegativeButton("Not Now") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.setTitle(resources.getString(R.string.allow_permissions))
        alert.show()
    }

    // Dispatches the five views registered in initEventClicks.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> super.onBackPressed()
            R.id.btnAddProblemReplyPhoto -> {
                println("inside add prob btn")
                checkPermissions()
            }
            R.id.btnReply -> {
                // The button's label decides the action: "Reply" posts a new reply and "Update"
                // edits the existing one. The labels are switched by the edit button and reset in
                // onReplyEditProblemData.
                if (btnReply.text.trim().toString() == "Reply") {
                    println("inside reply ")
                    reply = edtReplyProblem.text.toString().trim()
                    if (reply.isEmpty()) {
                        Toast.makeText(this, "Please enter a reply", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        if (netWorkConnected()) {
                            println("problemid:$problemId message:$reply")
                            // picturePath is "" unless a photo was picked since the activity
                            // started or the composer was last reset.
                            addReplyPresenter.callReplyProblemApi(
                                problemId,
                                reply,
                                utils.getUserId().toString(),
                                picturePath
                            )
                        }
                    }

                } else if (btnReply.text.trim().toString() == "Update") {
                    println("inside update")
                    reply = edtReplyProblem.text.toString().trim()
                    if (reply.isEmpty()) {
                        Toast.makeText(this, "Please enter a reply", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        println("reply: $reply reply_id: $consultant_reply_id image: $picturePath")
                        if (netWorkConnected()) {
                            // Edits the reply whose id came from the last detail response;
                            // picturePath is empty unless a new photo was picked after entering
                            // edit mode or left over from an earlier pick.
                            addReplyPresenter.callEditReplyProblemApi(
                                consultant_reply_id, reply, picturePath
                            )
                        }
                    }
                }

                println("inside btn reply btn")
            }
            // Unlocks the composer with the current reply text still in place and switches the
            // buttons to their update labels; picturePath is not reset here.
            R.id.fabEditReply -> {
                println("inside fab edit")
                editDeleteLayout.visibility = View.GONE
                edtReplyProblem.isEnabled = true
                edtReplyProblem.setTextColor(resources.getColor(R.color.colorBlack))

                btnReply.visibility = View.VISIBLE
                btnReply.setText("Update")
                btnAddProblemReplyPhoto.setText("Change Photo")
                btnAddProblemReplyPhoto.visibility = View.VISIBLE

            }
            // The delete request is sent only after the user confirms, and it skips the network
            // check used by the other calls.
            R.id.fabDeleteReply -> {
                println("inside fab delete")
                println(" reply_id: $consultant_reply_id")
                AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to delete this reply?")
                    .setTitle("Heads Up !!")
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { di, i ->
                        addReplyPresenter.callDeleteReplyProblemApi(consultant_reply_id)
                    }
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) { di, i -> di.dismiss() }
                    .show()
            }

        }
    }

    // Called by the adapter when a reply row is tapped. The user cannot rate their own reply.
    // status "0" opens an empty rating dialog and "1" opens it preset to the user's earlier
    // rating; any other status does nothing. Submit sends the rating bar value as text, e.g. three
    // and a half stars gives "3.5".
    override fun onShowDialog(
        position: Int,
        data: ArrayList<DetailData>,
        status: String
    ) {
        println("clicked position: " + position + " size: " + data.size)
        // Tapping one's own reply only logs, with no message to the user.
        if (utils.getUserId() == data.get(position).consultant_id) {
            println("Cant rate your own reply")
        } else {
            if (status == "0") {
                println("inside not rated dialog function")
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.customrating)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val btnSubmit = dialog.findViewById(R.id.btnSubmit) as Button
                btnSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val ratingBar =
                            dialog.findViewById<RatingBar>(R.id.ratingPopUp)
                        println(
                            "rating :" + ratingBar.rating.toString() +
                                    " replyid: " + data.get(position).reply_id +
                                    " user_id:" + utils.getUserId()
                        )
                        addReplyPresenter.callRatingApi(
                            data.get(position).reply_id,
                            utils.getUserId().toString(),
                            dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating.toString()
                        )
                        dialog.dismiss()
                    }
                })

                val btnCancel = dialog.findViewById(R.id.btnCancel) as Button
                btnCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()

                    }
                })

                dialog.show()
            } else if (status == "1") {
                println("inside already rated dialog function")
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.customrating)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val alreadyRating = dialog.findViewById<RatingBar>(R.id.ratingPopUp)
                // Prefills the bar with the rating the user gave before, so submitting unchanged
                // resends the same value.
                alreadyRating.rating = data.get(position).my_rating.toFloat()

                val btnSubmit = dialog.findViewById(R.id.btnSubmit) as Button
                btnSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val ratingBar =
                            dialog.findViewById<RatingBar>(R.id.ratingPopUp)
                        println(
                            "rating :" + ratingBar.rating.toString() +
                                    " replyid: " + data.get(position).reply_id +
                                    " user_id:" + utils.getUserId()
                        )
                        addReplyPresenter.callRatingApi(
                            data.get(position).reply_id,
                            utils.getUserId().toString(),
                            dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating.toString()
                        )
                        dialog.dismiss()
                    }
                })

                val btnCancel = dialog.findViewById(R.id.btnCancel) as Button
                btnCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()

                    }
                })

                dialog.show()
            }
        }

    }

    // Builds the same rating dialog, but its submit button only logs the bar value; it sends
    // nothing and does not close the dialog, so only Cancel dismisses it.
    private fun showDialog() {
        println("inside dialog function")
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.customrating)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnSubmit = dialog.findViewById(R.id.btnSubmit) as Button
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingPopUp)
                println("rating :" + ratingBar.rating.toString())

            }
        })

        val btnCancel = dialog.findViewById(R.id.btnCancel) as Button
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })

        dialog.show()

    }
}
