/*
 * Fills a RecyclerView with one bag_count_dialog_row per entry of the fixed list given at
 * construction. The holder keeps no view references, so onBindViewHolder looks up its three
 * TextViews on every bind.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class BagCountAdapter(private val data:List<CropBagCountData>): RecyclerView.Adapter<BagCountAdapter.BagCountViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BagCountViewHolder {
        println("inside adapter ")
        val v = LayoutInflater.from(parent.context).inflate(R.layout.bag_count_dialog_row, parent, false)
        return BagCountViewHolder(v)
    }

    override fun getItemCount(): Int {
       return data.size
    }

    override fun onBindViewHolder(holder: BagCountViewHolder, position: Int) {
        // Keeps only the text before the first "(", so "Tomato (Roma)" shows as "Tomato " with its
        // trailing space; a name with no "(" is shown whole.
        holder.itemView.findViewById<TextView>(R.id.txtCropNameBagCountDialogRow).text=data[position].crop_name.substringBefore("(")
        holder.itemView.findViewById<TextView>(R.id.txtPercentBagCountDialogRow).text=data[position].percentage+"%"
        holder.itemView.findViewById<TextView>(R.id.txtCountBagCountDialogRow).text=data[position].bag_count+" bags"
    }



    class BagCountViewHolder(v: View):RecyclerView.ViewHolder(v)

}
