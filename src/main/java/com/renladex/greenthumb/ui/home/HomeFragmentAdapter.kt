/*
 * Binds each HomeModel to an inflated card showing its label and its drawable. The image is loaded
 * through Glide from the resource id. A tap on a card forwards the position it was bound at to the
 * one listener registered through setClickListener. That listener is null until set, and taps
 * before then do nothing.
 */
package com.renladex.greenthumb.ui.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.renladex.greenthumb.R

class HomeFragmentAdapter(
    val data: ArrayList<HomeModel>,
    val context: Context?
    ):RecyclerView.Adapter<HomeFragmentAdapter.HomeViewHolder>() {
    /**
     * Holds a single listener. Setting a new one replaces the old one.
     */
    private var onHomeClickedListener: OnHomeClickedlistener? = null
    class HomeViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
      return data.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        println("inside adapter ")
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_recycler_item, parent, false)
        return HomeViewHolder(view)
    }


    override fun onBindViewHolder(holder: HomeViewHolder, position: Int
    ) {
        println("data:"+data)
        holder.itemView.findViewById<TextView>(R.id.homeText).text=data[position].categoryText
        // Glide.with on the item view ties the load to that view's lifecycle. load is given the
        // drawable resource id.
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(holder.itemView)
            .load(data[position].categoryImage)
        requestBuilder.into(holder.itemView.findViewById(R.id.homeImage) as ImageView)

        // Each bind sets a new listener that captures the position at bind time, which works for
        // this fixed list.
        holder.itemView.findViewById<CardView>(R.id.cardHome).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // The null check stops taps from failing before setClickListener has been called.
                if (onHomeClickedListener != null) {
                    (onHomeClickedListener)!!.onClicked(position)
                }
            }

        })

    }

    public fun setClickListener(clickListener: OnHomeClickedlistener) {
        this.onHomeClickedListener = clickListener
    }



    /**
     * Receives the adapter position, which matches the index in the data list.
     */
    interface OnHomeClickedlistener {
        fun onClicked(position: Int)
    }

}
