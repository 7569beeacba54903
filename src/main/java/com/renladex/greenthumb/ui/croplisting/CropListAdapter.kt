/*
 * Shows crops in a RecyclerView, one inflated row per entry in data, with the crop name as text
 * and its image loaded by Glide. Taps on a row's card go to an optional listener that is set
 * through setClickListener. Until one is set, taps do nothing.
 */
package com.renladex.greenthumb.ui.croplisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import kotlinx.android.synthetic.main.crop_list_recycler_item.view.*

class CropListAdapter(val data: ArrayList<CropListData>, val context: Context?):
    RecyclerView.Adapter<CropListAdapter.CropListViewHolder>() {

    private var onCropClickedListener: OnCropClickedlistener? = null

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropListViewHolder {
        println("inside adapter ")
        return CropListViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.crop_list_recycler_item, parent, false)
        )
    }


    override fun onBindViewHolder(holder: CropListViewHolder, position: Int) {
        println("data:${data}")
        holder.itemView.tvCropName.text = data[position].crop_name

        // Glide loads crop_image into the row's image view.
        Glide.with(holder.itemView).load(data[position].crop_image)
            .into(holder.itemView.imgCrop)

        holder.itemView.cardCropList.setOnClickListener(View.OnClickListener() {
            // The listener gets the position captured when this row was bound and the whole list,
            // not only the tapped item.
            onCropClickedListener?.onClicked(position, data)
        })
    }

    fun setClickListener(clickListener: OnCropClickedlistener) {
        onCropClickedListener = clickListener
    }

    class CropListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnCropClickedlistener {
        fun onClicked(position: Int, data: List<CropListData>)
    }
}
