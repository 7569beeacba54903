/*
 * Binds ProblemListData rows into a RecyclerView. Each row's button text and "already replied"
 * marker depend on the user type read once from AppUtils when the adapter is built. The details
 * button forwards the row position and the whole list to a listener registered through
 * setClickListener.
 */
package com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListData
import com.renladex.greenthumb.util.AppUtils

class ReportedProblemsAdapter(
    val data: ArrayList<ProblemListData>,
    val context: Context?
) :
    RecyclerView.Adapter<ReportedProblemsAdapter.ReportedProblemListViewHolder>() {

    private var onReportedProblemClickedListener: OnReportedProblemClickedlistener? = null
    private var mAppUtils: AppUtils? = null

    init {
        // With a null context mAppUtils stays null, so both user-type checks below are false and
        // the buttons keep their layout defaults.
        mAppUtils = context?.let { AppUtils(it) }
    }

    override fun getItemCount(): Int {

        println("size:" + data.size)
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportedProblemListViewHolder {
        println("inside adapter ")
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.reported_problem_list_recycler_item, parent, false)
        return ReportedProblemListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReportedProblemListViewHolder, position: Int) {
        println("data:" + data)
        // Only the reply flags "0" and "1" change the row. Any other value leaves the marker and
        // button text as the layout or the previous bind left them.
        if (mAppUtils?.userType.equals("3")) {
            if (data[position].is_this_consultant_replied.equals("0")) {
                println("inside consult replied negative")
                holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<Button>(R.id.btnReportedProblemDetails).text =
                    "View Details"
            } else if (data[position].is_this_consultant_replied.equals("1")) {
                println("inside consult replied positive")
                holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<Button>(R.id.btnReportedProblemDetails).text =
                    "View Answer"
            }
        } else if (mAppUtils?.userType.equals("1")) {
            holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility =
                View.INVISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.tvReportedProblemListingMessage).text = data[position].problem_name
        holder.itemView.findViewById<TextView>(R.id.tvReportedProblemListingDate).text = data[position].reported_date
        // The handler captures the position at bind time and reads the listener field only on
        // click, so a listener set after binding still takes effect.
        holder.itemView.findViewById<Button>(R.id.btnReportedProblemDetails)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Without a registered listener, clicks are ignored.
                    if (onReportedProblemClickedListener != null) {
                        onReportedProblemClickedListener!!.onClicked(position, data)
                    }
                }

            })
    }

    fun setClickListener(clickListener: OnReportedProblemClickedlistener) {
        this.onReportedProblemClickedListener = clickListener
    }

    class ReportedProblemListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnReportedProblemClickedlistener {

        /**
         * Receives the whole list so the caller can index it with position.
         */
        fun onClicked(position: Int, data: List<ProblemListData>)
    }
}
