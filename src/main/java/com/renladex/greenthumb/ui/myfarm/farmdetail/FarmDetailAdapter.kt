/*
 * Binds farm crop records into items that show each crop's image, loaded by Glide from the
 * record's image value, and its bag count. It shares its backing list with the activity, which
 * refills that list and then calls notifyDataSetChanged.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R

class FarmDetailAdapter(val data: ArrayList<FarmDetailData>, val context: Context?) :
    RecyclerView.Adapter<FarmDetailAdapter.FarmDetailViewHolder>() {

    class FarmDetailViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FarmDetailViewHolder {
        println("inside adapter ")
        val v = LayoutInflater.from(parent.context).inflate(R.layout.farm_detail_recycler_item, parent, false)
        return FarmDetailViewHolder(v)
    }

    override fun onBindViewHolder(holder: FarmDetailViewHolder, position: Int) {
        println("data:$data")
        // Calling into() on a recycled ImageView replaces any earlier Glide request for that view,
        // so an old row's image does not land in the new row.
        Glide.with(holder.itemView)
            .load(data[position].image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgFarmCrop))
        holder.itemView.findViewById<TextView>(R.id.tvCropBagCount).text = data[position].no_of_bags

    }

}
