/*
 * Shows the reported problems that a presenter fetches, and sends taps to the add, search, listing
 * and detail screens according to the stored user type, "1" or "3". onCreateView wires the buttons
 * and sets the host title. onStart builds the RecyclerView around the shared problemListData list.
 * onResume asks the presenter for data while a network is present, and onListProblemData refills
 * that list and replays an entry animation. The host is cast to HomeActivity throughout, so the
 * fragment must live inside one, and onDestroyView disposes the presenter and unlocks the drawer.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.reportproblem.addproblem.AddProblemActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailConsultantActivity
import com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting.ReportedProblemsListingActivity
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.util.AppUtils
import java.io.Serializable

class ProblemListingFragment : BaseFragment(), IProblemListView,ProblemListAdapter.OnProblemClickedlistener  {

    /**
     * Built on first access from the application context; if the fragment has no activity at that
     * moment it stays null for good, and every presenter call becomes a silent no-op through ?.
     */
    private val problemFragmentPresenter: ProblemListPresenter? by lazy {
        activity?.applicationContext?.let { ProblemListPresenter(this, it) }
    }

    /**
     * The adapter receives this same list instance, so clear and addAll on it are what the adapter
     * later renders.
     */
    var problemListData: ArrayList<ProblemListData> = ArrayList()
    var layoutManager: LinearLayoutManager? = null
    var problemListAdapter: ProblemListAdapter? = null


    companion object {
        /**
         * Lives in the companion, so all instances share it and each onCreateView reassigns it;
         * reading it before the first onCreateView throws UninitializedPropertyAccessException.
         */
        lateinit var mAppUtils:AppUtils
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_report_problem, container, false)

        mAppUtils=AppUtils(view.context)
        view.findViewById<FloatingActionButton>(R.id.floatingButtonAddProblem).setOnClickListener(View.OnClickListener {
            startActivity(Intent(context,
                AddProblemActivity::class.java))
        })


        view.findViewById<View>(R.id.tvSearchLayout).setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("categ_type", "2")
            startActivity(intent)
        }

        // Only user types "1" and "3" open the listing; any other stored value leaves the tap
        // without effect.
        view.findViewById<TextView>(R.id.tvCommonReportedProb).setOnClickListener{

            if (mAppUtils.getUserType().equals("1")){
                val intent = Intent(context, ReportedProblemsListingActivity::class.java)
                intent.putExtra("1", "user_type")
                startActivity(intent)
            }
            else if (mAppUtils.getUserType().equals("3")){
                val intent = Intent(context, ReportedProblemsListingActivity::class.java)
                intent.putExtra("3", "user_type")
                startActivity(intent)
            }

        }

        (activity as HomeActivity).setDrawerLocked(true)
        // The title is also set in onResume, so it is restored after returning from another
        // screen.
        if (mAppUtils.getUserType().equals("3")){
            view.findViewById<FloatingActionButton>(R.id.floatingButtonAddProblem).visibility=View.GONE
            (activity as HomeActivity).setTitle("Diagnosis")
        }
        else{
            (activity as HomeActivity).setTitle("Report Problem")
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each return to the fragment gets a new adapter and layout
        // manager, while problemListData keeps its rows.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(activity
        )

        problemListAdapter = ProblemListAdapter(problemListData,context)
        // view!! relies on onCreateView having returned a view before onStart, which the fragment
        // lifecycle provides.
        view!!.findViewById<RecyclerView>(R.id.problemRecyclerView).adapter = problemListAdapter
        view!!.findViewById<RecyclerView>(R.id.problemRecyclerView).layoutManager = layoutManager
        problemListAdapter?.setClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // While offline no request is sent, and the list keeps whatever it last showed.
        if (netWorkConnected()){

            println("inside call problem api")
            if (mAppUtils.getUserType().equals("3")){
                (activity as HomeActivity).setTitle("Diagnosis")
                // Both user types pass the same user id and "1"; they differ only in the title and
                // the label text.
                problemFragmentPresenter?.callListProblemApi(mAppUtils.getUserId().toString(),"1")
                view!!.findViewById<TextView>(R.id.tvCommonReportedProb).setText("All Reported Problems")

            }
            else if (mAppUtils.getUserType().equals("1")){
                (activity as HomeActivity).setTitle("Report Problem")
                problemFragmentPresenter?.callListProblemApi(mAppUtils.getUserId().toString(),"1")
                view!!.findViewById<TextView>(R.id.tvCommonReportedProb).setText("Commonly Reported Problems")
            }

        }
    }




    override fun onListProblemData(response: ProblemListResponse) {

        println("inside problem list success: $response")
        // The list is cleared before it is filled, so each onResume reload replaces the rows
        // rather than appending them, e.g. two loads of 5 items still show 5.
        problemListData.clear()
        problemListData.addAll(response.data)
        (view!!.findViewById<RecyclerView>(R.id.problemRecyclerView).adapter as ProblemListAdapter).notifyDataSetChanged()
        runLayoutAnimation(view!!.findViewById<RecyclerView>(R.id.problemRecyclerView))
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        // The layout animation is attached, the adapter is notified, and scheduleLayoutAnimation
        // makes the rows play the fall-down animation on the next layout pass.
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    override fun onListProblemDataFailed(message: String?) {

        println("inside list problem failed$message")
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
    }

    /**
     * Used when the request produced no usable message, so the generic default_error string is
     * shown instead.
     */
    override fun onListProblemDataError() {

        println("inside list problem error")
        Toast.makeText(context,getString(R.string.default_error),Toast.LENGTH_SHORT).show()

    }

    override fun hidekeyboard() {
    }

    override fun showToast(message: String) {
    }

    /**
     * The detail screen receives the whole list plus the tapped index, not the single item, and
     * the Serializable cast relies on the list being a type such as ArrayList.
     */
    override fun onClicked(position: Int, data: List<ProblemListData>) {

        println("clicked positon:$data")
        if (mAppUtils.getUserType().equals("1")){
            val intent = Intent(context, ProblemDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("data", data as Serializable)
            intent.putExtra("detailtype", "1")
            startActivity(intent)
        }
        else if (mAppUtils.getUserType().equals("3")){
            val intent = Intent(context, ProblemDetailConsultantActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("data", data as Serializable)
            intent.putExtra("detailtype", "1")
            startActivity(intent)

        }

    }

    /**
     * Undoes the drawer lock set in onCreateView, so HomeActivity's drawer works again once this
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // An answer still on its way is dropped, so the loader it would hide is hidden here.
        problemFragmentPresenter?.dispose()
        hideLoading()
        (activity as HomeActivity).setDrawerLocked(false)

    }


}
