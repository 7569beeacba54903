/*
 * Fills each problem_list_recycler_item row with a ProblemListData item's problem name and
 * reported date. Button state depends on the user type read through AppUtils and, for type "3", on
 * whether the consultant replied. Taps on the details button go to the listener set through
 * setClickListener, and do nothing before it is set.
 */
package com.renladex.greenthumb.ui.reportproblem.problemlisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

class ProblemListAdapter(val data: ArrayList<ProblemListData>, val context: Context?) : RecyclerView.Adapter<ProblemListAdapter.ProblemListViewHolder>() {


    private var onProblemClickedListener: OnProblemClickedlistener? = null


    private var mAppUtils: AppUtils? = null

    /**
     * Without a context there is no AppUtils, so the user type reads as null and neither user-type
     * branch in onBindViewHolder runs.
     */
    init {
        mAppUtils = context?.let { AppUtils(it) }
    }


    class ProblemListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Row count follows the list size; the size is also printed.
     */
    override fun getItemCount(): Int {
        println("size:${data.size}")
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProblemListViewHolder {
        println("inside adapter ")
        val view = LayoutInflater.from(parent.context).inflate(R.layout.problem_list_recycler_item, parent, false)
        return ProblemListViewHolder(view)

    }

    override fun onBindViewHolder(holder: ProblemListViewHolder, position: Int) {
            println("data:$data")
        // For example, user type "3" with is_this_consultant_replied "1" shows the already-replied
        // button and labels the details button "View Answer"; with "0" that button is hidden and
        // the label is "View Details".
        if (mAppUtils?.userType.equals("3")) {

            if (data[position].is_this_consultant_replied.equals("0")) {
                println("inside consult replied negative")
                holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility = View.INVISIBLE
                holder.itemView.findViewById<Button>(R.id.btnProblemDetails).text = "View Details"


            } else if (data[position].is_this_consultant_replied.equals("1")) {

                println("inside consult replied positive")

                holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility = View.VISIBLE
                holder.itemView.findViewById<Button>(R.id.btnProblemDetails).text = "View Answer"


            }

        } else if (mAppUtils?.userType.equals("1")) {
            holder.itemView.findViewById<Button>(R.id.btnAlreadyReplied).visibility = View.INVISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.tvProblemListingMessage).text = data[position].problem_name
        holder.itemView.findViewById<TextView>(R.id.tvProblemListingDate).text = data[position].reported_date

        holder.itemView.findViewById<Button>(R.id.btnProblemDetails).setOnClickListener {
            // The bound position and the whole list go to the listener, which picks the item
            // itself.
            onProblemClickedListener?.onClicked(position, data)
        }

    }

    fun setClickListener(clickListener: OnProblemClickedlistener) {
        this.onProblemClickedListener = clickListener
    }


    interface OnProblemClickedlistener {
        fun onClicked(position: Int, data: List<ProblemListData>)
    }
}
