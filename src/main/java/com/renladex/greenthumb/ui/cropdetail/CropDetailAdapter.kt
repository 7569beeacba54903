/*
 * Fills a RecyclerView with one row per CropDetails element, showing its title and value. Rows are
 * inflated from one layout, and binding reaches the row's text views through the holder's item
 * view, so the holder keeps no fields of its own.
 */
package com.renladex.greenthumb.ui.cropdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.croplisting.CropDetails
import kotlinx.android.synthetic.main.crop_detail_recycler_item.view.*

import java.util.ArrayList

class CropDetailAdapter(val data: ArrayList<CropDetails>, val context: Context?) :
    RecyclerView.Adapter<CropDetailAdapter.CropDetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropDetailViewHolder {
        println("inside adapter ")
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.crop_detail_recycler_item, parent, false)
        return CropDetailViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CropDetailViewHolder, position: Int) {
        println("data:" + data)


        // Each bind overwrites both texts, so a recycled row shows nothing from its previous item.
        holder.itemView.tvCropDetailTitle.text= data.get(position).title
        holder.itemView.tvCropDetailValue.text= data.get(position).value
    }

    class CropDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    }
}
