/*
 * Shows one reported problem and its replies by asking ProblemReplyPresenter for details and
 * drawing the result when the presenter calls back into this activity as IProblemReplyView.
 * setData reads the position and detailtype extras, takes the problem id from the serialized list
 * in the intent, and sends the first detail request if the network is up. onStart attaches a
 * ProblemRepliesAdapter over replyDetails, and onDetailProblemData refills that same list in
 * place, so the adapter sees new rows without being rebuilt. Clicks from the adapter open a rating
 * dialog, and a successful rating fetches the details again with no filter.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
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
import com.renladex.greenthumb.ui.reportproblem.addproblem.RelatedProblemData
import com.renladex.greenthumb.ui.reportproblem.addproblemreply.IProblemReplyView
import com.renladex.greenthumb.ui.reportproblem.addproblemreply.ProblemReplyPresenter
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListData
import com.renladex.greenthumb.util.AppUtils

import kotlinx.android.synthetic.main.activity_problem_detail.*

class ProblemDetailActivity : BaseActivity(), View.OnClickListener,
    IProblemReplyView, ProblemRepliesAdapter.OnDialogClickedlistener {
    // Built during field initialization with this activity passed for both constructor arguments;
    // every detail, filtered detail and rating request in this class goes through it.
    val addReplyPresenter = ProblemReplyPresenter(this, this)
    private var detaildata = ArrayList<ProblemListData>()
    // This exact list object is handed to the adapter, so it is only ever cleared and refilled,
    // never reassigned; a new list here would leave the adapter showing the old rows.
    private var replyDetails: ArrayList<DetailData> = ArrayList()
    var adapter: ProblemRepliesAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    // Index into the list passed under the "data" extra; it defaults to 0 when the extra is
    // absent.
    var position: Int = 0
    private var relatedDetails: ArrayList<RelatedProblemData> = ArrayList()
    var picturePath: String = ""

    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private val PICK_IMAGE_CODE = 300
    private var imageUri: Uri? = null
    var reply: String = ""
    var problemId: String = ""
    var consultant_reply_id: String = ""
    var consultant_replied: String = ""
    // Read from the "detailtype" extra: "1" and "2" mean the extra list holds ProblemListData, "3"
    // means RelatedProblemData, and only "2" turns on the reply filter.
    var detail_type: String = ""
    // Holds the text of the spinner row last reported as selected, and it keeps that value between
    // filter dialogs.
    var filter_category: String = ""
    // Category id sent with the filtered detail request, mapped from filter_category on submit; an
    // empty string asks for unfiltered details.
    var filter_category_id: String = ""
    var filterCategoryAdapter: ArrayAdapter<String>? = null

    // One lazily created dialog is shared by every rating popup, so each popup replaces its
    // content with setContentView before showing it.
    val dialog by lazy { Dialog(this@ProblemDetailActivity) }
    val filterDialog by lazy { Dialog(this@ProblemDetailActivity) }

    val utils = AppUtils(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Touching the lazy dialogs here creates them and removes their title bars before any
        // later setContentView call on them, which is the order Dialog needs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem_detail)
        initEventClicks()
        tvTitle.setText("Problem Detail")

        setData()

    }

    private fun setData() {

        // With a missing extra the position is 0, so the first element of the passed list is used.
        position = intent.getIntExtra("position", 0)
        detail_type = intent.getStringExtra("detailtype")
        // Any detailtype other than "1", "2" or "3" matches neither branch, so problemId stays
        // empty and no detail request is sent.
        if (detail_type == "1" || detail_type == "2") {
            detaildata = intent.getSerializableExtra("data") as ArrayList<ProblemListData>
            // For example, position 2 with a three-item list takes the third item's problem_id; a
            // position past the end throws an IndexOutOfBoundsException.
            problemId = detaildata?.get(position)!!.problem_id
            if (netWorkConnected()) {
                // The empty third argument is the unfiltered request, the same form used after a
                // rating succeeds.
                addReplyPresenter.callProblemDetailApi(
                    utils.getUserId().toString(),
                    problemId,
                    ""
                )
            }

        } else if (detail_type == "3") {
            System.out.println("inside detail type 3")
            relatedDetails =
                intent.getSerializableExtra("data") as ArrayList<RelatedProblemData>
            problemId = relatedDetails?.get(position)!!.problem_id
            if (netWorkConnected()) {
                addReplyPresenter.callProblemDetailApi(
                    utils.getUserId().toString(),
                    problemId,
                    ""
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()

    }

    private fun initEventClicks() {

        imageBackArrow.setOnClickListener(this)

    }

    override fun onStart() {
        super.onStart()
        // Running this in onStart builds a new adapter each time the activity comes back to the
        // foreground, but the rows survive because the adapter wraps the same replyDetails list.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        println("reply details:" + replyDetails)
        layoutManager = LinearLayoutManager(this)
        adapter = ProblemRepliesAdapter(replyDetails, applicationContext)
        problemDetailRecyclerView.adapter = adapter
        problemDetailRecyclerView.layoutManager = layoutManager
        // Sends the adapter's dialog clicks to onShowDialog in this activity.
        adapter?.setClickListener(this)
    }

    override fun onReplyProblemData(message: String) {
        println("inside reply success" + message)

    }

    override fun onReplyProblemDataFailed(message: String) {
        println("inside reply failure")

    }

    override fun onReplyProblemDataError() {
        println("inside reply error")
    }

    override fun onDetailProblemData(response: ProblemDetailResponse) {
        println("inside detail success" + response)

        // The list is replaced in place and the current adapter is then told to refresh. A null
        // replies field makes the !! throw.
        replyDetails.clear()
        replyDetails.addAll(response.data.replies!!)
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter).notifyDataSetChanged()
        println("can user reply:" + response.data.can_this_user_rely)

        // The image is loaded only when the response has one, so a missing image leaves whatever
        // imgProblem already shows.
        if (response.data.image != null) {
            Glide.with(this).load(response.data.image).into(imgProblem)
        }
        if (response.data.problem_name != null) {
            tvProblemDetailName.setText(response.data.problem_name)
        }

        tvProblemDetailDate.setText("Reported on: " + response.data.reported_date)
        tvProblemDetailUserName.visibility = View.GONE
        tvProblemDesc.setText(response.data.desc)
        // In mode "2" the filter controls are set up only when the response has at least one
        // reply.
        if (detail_type == "2") {

            if (!response.data.replies!!.isEmpty()) {
                println("inside detail type 2")
                imgDetailNormalFilter.visibility = View.VISIBLE

                println("reply details:" + replyDetails)
                // Each new response sets a new click listener, so the dialog always submits with
                // the problem_id from the latest response.
                detailFilterNormalLayout.setOnClickListener {
                    println("clicked filter layout in detail user activity")

                    if (response.data.problem_id != null) {

                        // setContentView runs on every click, which rebuilds the dialog's views,
                        // so the spinner and its listener are created fresh each time.
                        filterDialog.setCancelable(false)
                        filterDialog.setContentView(R.layout.customfilterdialog)
                        val window: Window? = filterDialog.getWindow()
                        if (window != null) {
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        // The spinner rows come from the filtercategory string array, and the
                        // submit handler below matches those row labels by their exact text.
                        val spinner = filterDialog.findViewById<Spinner>(R.id.spinnerFilterCategory)
                        val arraySpinner: Array<String> =
                            resources.getStringArray(R.array.filtercategory)
                        filterCategoryAdapter = ArrayAdapter(
                            this,
                            android.R.layout.simple_spinner_dropdown_item,
                            arraySpinner
                        )
                        spinner.adapter = filterCategoryAdapter
                        spinner.onItemSelectedListener = object :
                            AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }


                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View,
                                position: Int,
                                id: Long
                            ) {
                                // The label of the chosen row is saved in the activity field so
                                // the submit handler can read it after the spinner reports a
                                // change.
                                filter_category = parent?.selectedItem as String
                            }

                        }


                        val button = filterDialog.findViewById<Button>(R.id.btnDialogSubmit)
                        button.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Maps the label to an id: "Consultant Name" to "1", "Rating" to
                                // "2", "Date" to "3" and "Select Category" to the empty id; any
                                // other label leaves the previous id unchanged.
                                if (filter_category == "Select Category") {

                                    println("inside if 0")
                                    filter_category_id =""
                                }
                                if (filter_category == "Consultant Name") {

                                    println("inside if 1")
                                    filter_category_id = "1"
                                }
                                if (filter_category == "Rating") {

                                    println("inside if 2")
                                    filter_category_id = "2"
                                }
                                if (filter_category == "Date") {

                                    println("inside if 3")
                                    filter_category_id = "3"
                                }

                                // With no network the dialog stays open and nothing is sent, so
                                // the user can retry or cancel.
                                if (netWorkConnected()) {
                                    println("category:" + filter_category + "catid: " + filter_category_id)

                                    // Passes the chosen category id as the third argument; the
                                    // reply comes back through onDetailProblemData and refills the
                                    // list.
                                    addReplyPresenter.callProblemDetailApi(
                                        utils.getUserId().toString(),
                                        response.data.problem_id,
                                        filter_category_id
                                    )
                                    filterDialog.dismiss()
                                }
                            }
                        })
                        val button2 =
                            filterDialog.findViewById<Button>(R.id.btnDialogCancel)
                        button2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                filterDialog.dismiss()

                            }
                        })

                        filterDialog.show()
                    }


                }

            } else if (replyDetails!!.isEmpty()) {
                println("inside replies null")
                tvRepliesTitle.visibility = View.INVISIBLE
                detailFilterNormalLayout.visibility = View.GONE
            }
        } else if (detail_type == "1" || detail_type == "3") {

            // Modes "1" and "3" never show the filter image, and the replies title and filter area
            // follow whether any replies came back.
            println("inside detail type 1")
            imgDetailNormalFilter.visibility = View.GONE

            println("reply details:" + replyDetails)
            if (replyDetails!!.isEmpty()) {
                println("inside replies null")
                tvRepliesTitle.visibility = View.INVISIBLE
                detailFilterNormalLayout.visibility = View.GONE
            } else {
                tvRepliesTitle.visibility = View.VISIBLE
                detailFilterNormalLayout.visibility = View.VISIBLE

            }


            println("can user reply:" + response.data.can_this_user_rely)

            // Sets the image, name, date and description a second time from the same response,
            // with the same null checks as above.
            if (response.data.image != null) {
                Glide.with(this).load(response.data.image).into(imgProblem)
            }
            if (response.data.problem_name != null) {
                tvProblemDetailName.setText(response.data.problem_name)
            }

            tvProblemDetailDate.setText("Reported on: " + response.data.reported_date)
            tvProblemDetailUserName.visibility = View.GONE
            tvProblemDesc.setText(response.data.desc)
        }

    }

    // Shows the message from the presenter, while onDetailProblemDataError shows the fixed
    // default_error string.
    override fun onDetailProblemDataFailed(message: String) {
        println("inside detail failure")
        Toast.makeText(this@ProblemDetailActivity, message, Toast.LENGTH_SHORT).show()

    }

    override fun onDetailProblemDataError() {
        println("inside detail error")
        Toast.makeText(this@ProblemDetailActivity, getString(R.string.default_error), Toast.LENGTH_SHORT).show()

    }

    override fun onReplyEditProblemDataFailed(message: String) {
        println("inside edit failure")
    }

    override fun onReplyEditProblemDataError() {
        println("inside edit error")
    }

    override fun onReplyDeleteProblemDataFailed(message: String) {
        println("inside delete failure")
    }

    override fun onReplyDeleteProblemDataError() {
        println("inside delete error")
    }

    override fun onReplyDeleteProblemData(message: String) {

    }

    override fun onReplyEditProblemData(message: String) {

    }

    // After a rating is saved, the details are fetched again without a filter so the reply rows
    // show the new rating.
    override fun onReplyRatingData(message: String) {
        println("inside rating reply success")
        if (netWorkConnected()) {
            addReplyPresenter.callProblemDetailApi(
                utils.getUserId().toString(),
                problemId,
                ""
            )
        }
        // This refresh runs before the new detail response arrives, so the rows change only when
        // onDetailProblemData refills the list.
        dialog.dismiss()
        (problemDetailRecyclerView.adapter as ProblemRepliesAdapter).notifyDataSetChanged()
    }

    // A failed rating closes the dialog and sends no detail request.
    override fun onReplyRatingDataFailed(message: String) {
        println("inside rating reply failure")
        dialog.dismiss()

    }

    override fun onReplyRatingDataError() {
        println("inside rating reply error")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back arrow is registered with this listener, so any other id does nothing.
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }

    // position indexes into data, the list the adapter passes in. Status "0" opens an empty rating
    // popup, "1" opens one filled with the stored rating, and any other status opens nothing.
    override fun onShowDialog(position: Int, data: ArrayList<DetailData>,status: String) {
       println("clicked position: "+position+" size: "+ data.size)
        if(status== "0"){
            println("inside not rated dialog function")


            // The popup cannot be dismissed by tapping outside it, so it closes only through its
            // submit or cancel button.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customrating);


            val window: Window? = dialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            val button = dialog.findViewById<Button>(R.id.btnSubmit)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    println("rating :"+dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating+" replyid: "+ data.get(position).reply_id+" user_id:"+utils.getUserId())
                    // Sends the reply id, the user id and the bar's float value as text, for
                    // example 3.5 becomes "3.5".
                    addReplyPresenter.callRatingApi(data.get(position).reply_id,utils.getUserId().toString(),dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating.toString())

                    // The dialog closes right after the request is sent, without waiting for the
                    // rating response.
                    dialog.dismiss()


                }
            })

            val button2 =
                dialog.findViewById<Button>(R.id.btnCancel)
            button2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()

                }
            })

            dialog.show()
        }else if(status== "1"){

            println("inside already rated dialog function")


            // This branch builds the same popup as status "0"; the only difference is the
            // pre-filled rating below.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customrating);


            val window: Window? = dialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Prefills the bar with the stored rating. my_rating must hold numeric text or
            // toFloat() throws.
            dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating = data.get(position).my_rating.toFloat()
            val button = dialog.findViewById<Button>(R.id.btnSubmit)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    println("rating :"+dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating+" replyid: "+ data.get(position).reply_id+" user_id:"+utils.getUserId())
                    addReplyPresenter.callRatingApi(data.get(position).reply_id,utils.getUserId().toString(),dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating.toString())

                    dialog.dismiss()


                }
            })

            val button2 =
                dialog.findViewById<Button>(R.id.btnCancel)
            button2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()

                }
            })

            dialog.show()
        }

    }

    private fun showFilterDialog() {

    }

    // Builds the same rating popup, but its submit button only prints the rating and sends no
    // request, so the popup stays open until cancel is pressed.
    private fun showDialog() {
        println("inside dialog function")

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customrating);


        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val button = dialog.findViewById<Button>(R.id.btnSubmit)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                println("rating :"+dialog.findViewById<RatingBar>(R.id.ratingPopUp).rating)

            }
        })

        val button2 =
            dialog.findViewById<Button>(R.id.btnCancel)
        button2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })

        dialog.show()
    }

}
