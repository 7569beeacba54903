/*
 * Binds each CropExpenseData in a shared list to a row inflated from
 * farm_crop_detail_recycler_item, showing labelled name, quantity, unit price and total. The list
 * is held by reference, so the activity changes rows by editing that list and then notifying the
 * adapter.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

import kotlinx.android.synthetic.main.farm_crop_detail_recycler_item.view.*

import java.util.ArrayList

class FarmCropDetailAdapter(val data:ArrayList<CropExpenseData>, val context: Context?):
    RecyclerView.Adapter<FarmCropDetailAdapter.FarmCropDetailViewHolder>() {
    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FarmCropDetailViewHolder {
        println("inside adapter ")
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.farm_crop_detail_recycler_item, parent, false)
        return FarmCropDetailViewHolder(itemView)


    }

    override fun onBindViewHolder(holder: FarmCropDetailViewHolder, position: Int) {
        println("data:$data")
        // The typeface is set on every bind because recycled rows carry over whatever style they
        // had before.
        holder.itemView.tvFarmCropDetailName.typeface = Typeface.DEFAULT
        // capitalize changes only the first character, so "urea bags" becomes "Urea bags".
        holder.itemView.tvFarmCropDetailName.text = "Item : ${data[position].name.capitalize()}"
        holder.itemView.tvFarmCropQty.text = "Quantity : ${data[position].qty}"
        holder.itemView.tvFarmCropUnitPrice.text = "Unit Price : ₹ ${data[position].unitprice}"
        holder.itemView.tvFarmCropTotalPrice.text = "Total Price : ₹ ${data[position].total}"
    }

    /**
     * The holder keeps no view fields, so binding looks up the views through itemView each time.
     */
    class FarmCropDetailViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
    }
