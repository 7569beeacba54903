/*
 * Shows produce entries as cards with name, price, status and a Glide-loaded image, and reports
 * card taps to one registered listener. The adapter reads straight from the list it is given, so
 * the owner changes that list and calls notifyDataSetChanged to refresh the rows.
 */
package com.renladex.greenthumb.ui.mymarketplace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.marketlisting.ProduceListData

import java.util.ArrayList

/**
 * data is the caller's list object itself, so changes the owner makes to it show up on the next
 * bind.
 */
class ManageMarketPlaceAdapter(
    val data: ArrayList<ProduceListData>,
    val context: Context?
) : RecyclerView.Adapter<ManageMarketPlaceAdapter.ManageProduceListViewHolder>() {

    /**
     * Stays null until setClickListener runs, and taps made before that do nothing.
     */
    private var onProduceClickedListener: OnProduceClickedlistener? = null

    /**
     * The holder keeps no view references, so every bind looks up each child view by id again.
     */
    class ManageProduceListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ManageProduceListViewHolder {

        println("inside adapter ")

        val itemViewManageProduce =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.manage_produce_list_recycler_item, parent, false)
        return ManageProduceListViewHolder(
            itemViewManageProduce
        )

    }

    override fun onBindViewHolder(holder: ManageProduceListViewHolder, position: Int) {
        println("data:" + data[position].produce_image)
        holder.itemView.findViewById<TextView>(R.id.tvManageProduceName).text =
            data[position].produce_name
        // Builds the text by concatenation, so a price of 40 shows as the currency sign followed
        // by 40.
        holder.itemView.findViewById<TextView>(R.id.tvManageProducePrice).text =
            "\u20B9" + data[position].price
        holder.itemView.findViewById<TextView>(R.id.tvProduceStatus).text =
            "Status: " + data[position].status

        Glide.with(holder.itemView).load(data[position].produce_image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgManageProduce))

        // The listener captures the position this row was bound with and passes the whole list, so
        // the receiver indexes into it itself.
        holder.itemView.findViewById<CardView>(R.id.cardManageProduceList)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (onProduceClickedListener!=null)
                    onProduceClickedListener!!.onClicked(position,data)
                }

            })


    }

    fun setClickListener(clickListener: OnProduceClickedlistener) {
        onProduceClickedListener = clickListener

    }

    interface OnProduceClickedlistener {
        fun onClicked(position: Int, data: List<ProduceListData>)
    }
}
