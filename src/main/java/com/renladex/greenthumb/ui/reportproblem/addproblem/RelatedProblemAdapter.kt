/*
 * Shows related problems as a RecyclerView list, one row per RelatedProblemData, with the name in
 * tvRelatedProblem. The list is held by reference, so changes to it appear only after the owner
 * notifies the adapter. Taps go to an optional listener set through setClickListener, which
 * receives the tapped position and the full list.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

import kotlinx.android.synthetic.main.related_problem_list_recycler_item.view.*

class RelatedProblemAdapter(val data:ArrayList<RelatedProblemData>,
                            val context: Context?) :
    RecyclerView.Adapter<RelatedProblemAdapter.RelatedProblemListViewHolder>() {


    // Has no default; clicks are ignored until setClickListener has been called.
    private lateinit var onRelatedProblemClickedListener: OnRelatedProblemClickedlistener
    private var mAppUtils = context?.let { AppUtils(it) }

    class RelatedProblemListViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    }

    interface OnRelatedProblemClickedlistener {
        fun onClicked(position: Int, data: List<RelatedProblemData>)
    }

    fun setClickListener(clickListener: OnRelatedProblemClickedlistener) {
        this.onRelatedProblemClickedListener = clickListener
    }

    override fun getItemCount(): Int {

        System.out.println("size:"+data.size)
        return data.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RelatedProblemListViewHolder {

        System.out.println("inside adapter ")
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.related_problem_list_recycler_item, parent, false)

        return RelatedProblemListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelatedProblemListViewHolder, position: Int) {

        System.out.println("data:"+data)

        val itemView = holder.itemView

        itemView.tvRelatedProblem.text = data[position].problem_name

        // The position captured here is the one at bind time; the listener gets it together with
        // the whole list, so it can index into data itself.
        itemView.relatedLinearLayout.setOnClickListener {

            if(::onRelatedProblemClickedListener.isInitialized){
                onRelatedProblemClickedListener.onClicked(position,data )
            }
        }
    }
}
