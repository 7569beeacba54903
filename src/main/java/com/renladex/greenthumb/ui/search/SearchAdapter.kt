/*
 * Shows a list of SearchListData in a RecyclerView, inflating one card per entry and filling in
 * its name, image and price. The categ_type string passed to the constructor applies to every row:
 * when it is "2", a fixed user icon replaces the item image and the price is hidden. Taps on a
 * card go to the listener given to setClickListener, and they do nothing until one is set.
 */
package com.renladex.greenthumb.ui.search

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

class SearchAdapter(
    val data: ArrayList<SearchListData>,
    val categ_type: String,
    val context: Context?
) : RecyclerView.Adapter<SearchAdapter.SearchListViewHolder>() {
    /**
     * The holder keeps no view references, so every bind looks each view up again by id.
     */
    class SearchListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var onSearchClickedListener: OnSearchClickedlistener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchListViewHolder {
        println("inside adapter ")
        return SearchListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.search_list_recycler_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SearchListViewHolder, position: Int) {
        println("data:${data}")
        holder.itemView.findViewById<TextView>(R.id.tvName).text = data[position].name
        // Category type "2" shows a user icon and no price
        if (categ_type == "2") {
            Glide.with(holder.itemView).load(R.drawable.ic_user)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgSearch))
            holder.itemView.findViewById<TextView>(R.id.tvPrice).visibility = View.GONE
        } else {
            // The price string is shown as it is after a currency-sign prefix, with no number
            // formatting.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "\u20b9" + data[position].price
            Glide.with(holder.itemView).load(data[position].image)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgSearch))
        }
        // The listener is read at click time, so one set after binding still gets taps; it
        // receives the bound position and the whole list.
        holder.itemView.findViewById<CardView>(R.id.cardSearchList).setOnClickListener {
            onSearchClickedListener?.onClicked(position, data)
        }

    }

    fun setClickListener(clickListener: OnSearchClickedlistener) {
        this.onSearchClickedListener = clickListener
    }

    interface OnSearchClickedlistener {
        fun onClicked(position: Int, data: List<SearchListData>)
    }
}
