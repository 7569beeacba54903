/*
 * Shows farms as cards, each with its name and the same farm picture, and reports a tapped card to
 * a listener. The adapter holds the caller's list object itself. The caller changes that list and
 * then notifies the adapter, and sets the listener through setClickListener.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import kotlinx.android.synthetic.main.farm_list_recycler_item.view.*

class FarmListAdapter(val data:ArrayList<FarmListData>, val context: Context?) : RecyclerView.Adapter<FarmListAdapter.FarmListViewHolder>(){

    // Stays null until setClickListener runs, so taps before then do nothing.
    private var onFarmClickedListener: OnFarmClickedlistener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FarmListViewHolder {
        System.out.println("inside adapter ")
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.farm_list_recycler_item, parent, false)
        return FarmListViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FarmListViewHolder, position: Int) {
        System.out.println("data:"+data)
        holder.itemView.tvFarmName.text = data[position].farm_name
        // Every row loads the same drawable; only the name differs.
        Glide.with(holder.itemView).load(R.drawable.farm).into(holder.itemView.imgFarm)

        holder.itemView.cardFarmList.setOnClickListener {
            // Hands over the whole list with the position, so the listener looks the farm up
            // itself.
            onFarmClickedListener?.onClicked(position,data)
        }
    }

    class FarmListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnFarmClickedlistener {
        fun onClicked( position: Int,data: List<FarmListData>)
    }

    fun setClickListener(clickListener: OnFarmClickedlistener) {
        onFarmClickedListener = clickListener
    }
}
