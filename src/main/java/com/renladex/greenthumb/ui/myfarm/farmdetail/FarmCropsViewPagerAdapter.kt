/*
 * Binds a list of farm crop records into cards that show crop name, bag count and price per bag,
 * and passes card taps to one registered listener. The adapter keeps the list it was given, so the
 * owner must update that same list in place and then call notifyDataSetChanged.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class FarmCropsViewPagerAdapter(val data: ArrayList<FarmDetailData>, val context: Context?) :
    RecyclerView.Adapter<FarmCropsViewPagerAdapter.FarmCropsViewHolder>() {

    private var onClickedListener: OnClickedlistener? = null

    class FarmCropsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FarmCropsViewPagerAdapter.FarmCropsViewHolder {
        println("inside adapter ")
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_pager_item_layout, parent, false)
        return FarmCropsViewHolder(v)
    }

    override fun onBindViewHolder(holder: FarmCropsViewPagerAdapter.FarmCropsViewHolder, position: Int) {
        println("data:$data")
        val v = holder.itemView.findViewById<TextView>(R.id.tvFarmCropName)
        // Drops everything from the first parenthesis on, so "Wheat (Rabi)" shows "Wheat " with a
        // trailing space. A name without a parenthesis is shown whole, and a null name leaves the
        // text empty.
        v.text = data[position].crop_name?.substringBefore("(")
        holder.itemView.findViewById<TextView>(R.id.tvFarmBagNo).text = "No of bags: ${data[position].no_of_bags}"
        holder.itemView.findViewById<TextView>(R.id.tvFarmCropPrice).text = "Price/Bag: ₹${data[position].price}"

        holder.itemView.findViewById<CardView>(R.id.cardFarmCrop)
            .setOnClickListener {
                // The position is captured when the item is bound, and a tap does nothing until
                // setClickListener has been called.
                if (onClickedListener != null) {
                    onClickedListener!!.onClicked(position, data)
                }
            }
    }

    fun setClickListener(clickListener: OnClickedlistener) {
        this.onClickedListener = clickListener
    }

    interface OnClickedlistener {
        fun onClicked(position: Int, data: List<FarmDetailData>)
    }
}
