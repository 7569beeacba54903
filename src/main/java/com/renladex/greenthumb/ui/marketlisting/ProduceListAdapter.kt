/*
 * Shows produce listings in a RecyclerView, one produce_list_recycler_item row per ProduceListData
 * entry. Each row shows the name, the price with a rupee prefix, and the image loaded by Glide. A
 * tap on a row's card goes to the listener set through setClickListener, along with the row
 * position and the whole list.
 */
package com.renladex.greenthumb.ui.marketlisting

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

class ProduceListAdapter(
                         val data: ArrayList<ProduceListData>,
                         val context: Context?
) : RecyclerView.Adapter<ProduceListAdapter.ProduceListViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * This stays null until setClickListener is called, so taps before then are ignored.
     */
    private var onProduceClickedListener: OnProduceClickedlistener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProduceListViewHolder {
        println("inside adapter ")
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.produce_list_recycler_item, parent, false)
        return ProduceListViewHolder(view)
    }

    /**
     * The holder keeps no view references, so every bind looks up the row's views by id again.
     */
    override fun onBindViewHolder(holder: ProduceListViewHolder, position: Int) {
        println("data:$data")
        holder.itemView.findViewById<TextView>(R.id.tvProduceName)
            .setText(data[position].produce_name)
        // The price string is shown after a rupee sign: a price of "40" displays as "₹40".
        holder.itemView.findViewById<TextView>(R.id.tvProducePrice)
            .setText("₹" + data[position].price)

        Glide.with(holder.itemView).load(data[position].produce_image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgProduce))

        holder.itemView.findViewById<CardView>(R.id.cardProductList)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The receiver gets the position captured at bind time and the whole list, and
                    // picks the item itself.
                    onProduceClickedListener?.onClicked(position, data)
                }
            })
    }

    class ProduceListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setClickListener(clickListener: OnProduceClickedlistener) {
        this.onProduceClickedListener = clickListener
    }

    interface OnProduceClickedlistener {
        fun onClicked(position: Int, data: List<ProduceListData>)
    }
}
