/*
 * Shows a list of reported problems and lets the user filter it by category and date order through
 * a dialog, with the presenter making the network calls and reporting back through the view
 * callbacks. onCreate asks for categories, onStart binds a fresh adapter to the shared
 * reportedProblemListData list, and onResume requests the unfiltered list. The presenter's
 * callbacks refill that same list in place and replay the fall-down animation. The fields
 * categ_id, sortDate and sort_id are set by setCategory and the dialog spinners and read when the
 * dialog is submitted. Tapping a row opens a detail screen chosen by the user type.
 */
package com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailConsultantActivity
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListData
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListResponse
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData

import kotlinx.android.synthetic.main.activity_report_problems.*

import java.io.Serializable

class ReportedProblemsListingActivity : BaseActivity(), IReportedProblemListingView,
    View.OnClickListener, ReportedProblemsAdapter.OnReportedProblemClickedlistener {

    /**
     * Rebuilt on every onStart, but it always wraps the same reportedProblemListData instance, so
     * earlier results survive the rebuild.
     */
    var reportedProblemListAdapter: ReportedProblemsAdapter? = null
    private val reportedProblemPresenter =
        ReportedProblemsListingPresenter(
            this,
            this
        )
    var layoutManager: LinearLayoutManager? = null
    /**
     * Owned by this activity and shared by reference with the adapter; it is only changed in place
     * (clear and addAll), never reassigned.
     */
    var reportedProblemListData: ArrayList<ProblemListData> = ArrayList()
    /**
     * Backing list for categoryAdapter; setCategory puts the placeholder entry with id "0" at
     * index 0.
     */
    private var categories: ArrayList<CategoryData> = ArrayList()
    private var dates: ArrayList<String> = ArrayList()
    /**
     * "0" means the placeholder "Select Category" is chosen; "" means no category filter is sent.
     */
    private var categ_id = ""
    /**
     * Holds the raw text of the selected date spinner item, which is mapped to sort_id on submit.
     */
    private var sortDate = ""
    /**
     * "0" is descending, "1" is ascending and "" means no date order, as the submit handler maps
     * them.
     */
    private var sort_id = ""
    /**
     * Stays null until the dialog is first shown, so the notify call in setCategory does nothing
     * before then.
     */
    private var categoryAdapter: ArrayAdapter<CategoryData>? = null
    private var dateAdapter: ArrayAdapter<String>? = null
    var mAppUtils = AppUtils(this)
    /**
     * Created once on first access and reused by every showDialog call.
     */
    val dialog: Dialog by lazy {
        Dialog(this)
    }

    /**
     * Initializes and loads the content view of this Activity.
     * @param savedInstanceState is used to retrieve the data which was early saved
     * by the onSaveInstanceState(Bundle) method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Requests the no-title feature on the dialog, which must happen before any content view
        // is set on it; showDialog sets the content view later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_problems)


        // Categories are fetched only once here; if the network is down at creation, the category
        // spinner later holds nothing until setCategory is called.
        if (netWorkConnected()) {
            reportedProblemPresenter.callGetCategoriesAPI()
        }
        initEventClicks()

        // Only user types "1" and "3" get a title; any other type keeps the layout's default text.
        if (mAppUtils.userType.equals("1")) {
            tvTitle.text = "Commonly Reported Problems "
        } else if (mAppUtils.userType.equals("3")) {
            tvTitle.text = "All Reported Problems "
        }
    }

    override fun onStart() {

        super.onStart()
        // Runs on every start, so the adapter and layout manager are replaced each time the
        // activity returns to the foreground.
        setUpRecyclerView()

    }

    private fun setUpRecyclerView() {

        layoutManager = LinearLayoutManager(this)
        reportedProblemListAdapter =
            ReportedProblemsAdapter(
                reportedProblemListData,
                this
            )
        problemsReportedListRecyclerView.adapter = reportedProblemListAdapter
        problemsReportedListRecyclerView.layoutManager = layoutManager
        reportedProblemListAdapter?.setClickListener(this)
    }

    override fun onResume() {

        super.onResume()
        // Requests the list with empty category and sort filters, so any filter applied in the
        // dialog is dropped on resume. No request is made for user types other than "3" and "1".
        if (netWorkConnected()) {
            println("inside call reported problem list api")
            if (mAppUtils.userType.equals("3")) {
                if (netWorkConnected()) {
                    reportedProblemPresenter.callListReportedProblemApi(
                        mAppUtils.userId.toString(),
                        "2",
                        "",
                        ""
                    )
                }
            } else if (mAppUtils.userType.equals("1")) {
                if (netWorkConnected()) {
                    reportedProblemPresenter.callListReportedProblemApi(
                        mAppUtils.userId.toString(),
                        "2",
                        "",
                        ""
                    )
                }
            }
        }
    }

//click events

    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
        // Uses its own listener rather than the activity's onClick, which handles only the back
        // arrow.
        filterLayout.setOnClickListener{
            println("inside filter click dialog function")
            showDialog()
        }

    }

    /**
     * Performs click action on registered listeners of the given view.
     * @param v is the clicked view.
     * @return Nothing
     */
    override fun onClick(v: View?) {
        // Only the back arrow reaches this handler; any other view id falls through and nothing
        // happens.
        when (v?.id) {
            R.id.imageBackArrow -> super.onBackPressed()

        }
    }

    //dialog
    private fun showDialog() {


        // The dialog can only be closed through its Cancel or Submit button.
        dialog.setCancelable(false)
        // Replaces the dialog's views each time, so the spinners, adapters and listeners below are
        // built fresh on every opening.
        dialog.setContentView(R.layout.customdialog)



        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val spinnerReportedProblemCategory =
            dialog.findViewById<View>(R.id.spinnerReportedProblemCategory) as Spinner
        val spinnerDateCategory = dialog.findViewById<View>(R.id.spinnerDateCategory) as Spinner


         // Wraps the categories field itself, so a later setCategory refresh shows up in this
         // spinner.
         categoryAdapter = ArrayAdapter(
             this,
             android.R.layout.simple_spinner_dropdown_item,
             categories
         )

        spinnerReportedProblemCategory.adapter = categoryAdapter
        dateAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.dates)
        )

        spinnerDateCategory.adapter=dateAdapter
        // A spinner reports its initial selection once laid out, so categ_id becomes the
        // placeholder "0" and sortDate the first date entry right after opening.
        spinnerReportedProblemCategory.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    val selectedItem = parent?.selectedItem
                    selectedItem as CategoryData
                    categ_id = selectedItem.id
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        spinnerDateCategory.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    val selectedItem = parent?.selectedItem
                    selectedItem as String
                    sortDate = selectedItem
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }

        val btnDialogSubmit = dialog.findViewById<View>(R.id.btnDialogSubmit) as Button
        // Example: with sortDate "Date in Ascending" and categ_id "5", the request is sent with
        // category "5" and sort "1". If sortDate matches none of the three texts, sort_id keeps
        // its previous value.
        btnDialogSubmit.setOnClickListener{
            //Desc order for calender is "0" and for ascending order it is "1".
            if (sortDate == "Select Order") {
                println("inside if 1")
                sort_id = ""
            } else if (sortDate == "Date in Descending") {
                println("inside if 2")
                sort_id = "0"
            } else if (sortDate == "Date in Ascending") {
                println("inside if 3")
                sort_id = "1"
            }

            // Clears both filters only when neither is chosen, so the request then has empty
            // category and sort values.
            if (sort_id == "" && categ_id == "0") {
                println("inside both empty")
                sort_id = ""
                categ_id = ""
            }


            // Without a connection the dialog stays open and no request is sent.
            if(netWorkConnected()){
                println("sortdate:$sortDate" + "sortid: $sort_id" + " expertise: $categ_id")
                reportedProblemPresenter.callListReportedProblemApi(mAppUtils.userId.toString(),"2",categ_id,sort_id)
                dialog.dismiss()

            }

        }
        val btnDialogCancel = dialog.findViewById<View>(R.id.btnDialogCancel) as Button
        btnDialogCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()



    }

    override fun onListReportedProblemData(response: ProblemListResponse) {
        println("inside problem list success: $response")
        // Clears and refills the list in place rather than replacing it, because the adapter holds
        // a reference to this exact list.
        reportedProblemListData.clear()
        reportedProblemListData.addAll(response.data)
        (problemsReportedListRecyclerView.adapter as ReportedProblemsAdapter).notifyDataSetChanged()
        runLayoutAnimation(problemsReportedListRecyclerView)
    }

    /**
     * Attaching the layout animation, notifying the adapter and scheduling the animation together
     * make the rows animate in again after each load.
     */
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

    override fun onDataError(message: String) {
    }

    override fun onListReportedProblemDataFailed(message: String) {
        println("inside list problem failed$message")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    }

    override fun onListReportedProblemDataError() {
        println("inside list problem error")
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Puts a placeholder with id "0" ahead of the fetched categories and resets categ_id to it, so
     * any earlier category choice is lost.
     */
    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        this.categories.add(CategoryData("0", "Select Category"))
        this.categories.addAll(categories)
        categoryAdapter?.notifyDataSetChanged()
        categ_id = this.categories[0].id
    }

    /**
     * Passes the whole list plus the tapped index, not just one item; the cast works only when the
     * runtime list is Serializable. User types other than "1" and "3" open nothing.
     */
    override fun onClicked(position: Int, data: List<ProblemListData>) {
        if (mAppUtils.userType.equals("1")) {
            startActivity(Intent(this, ProblemDetailActivity::class.java).apply {
                putExtra("position", position)
                putExtra("data", data as Serializable)

                putExtra("detailtype", "2")
            })
        } else if (mAppUtils.userType.equals("3")) {
            startActivity(
                Intent(
                    this,
                    ProblemDetailConsultantActivity::class.java
                ).apply {
                    putExtra("position", position)
                    putExtra("data", data as Serializable)

                    putExtra("detailtype", "2")
                })
        }
    }


}
