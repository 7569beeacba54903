/*
 * Binds a list of gardening topics to RecyclerView rows. Each row shows the topic name and an
 * image that Glide loads from the topic's image string. A caller may register one
 * OnGardeningTopicClickedlistener through setClickListener. Tapping a row's image then reports
 * that row's position and topic to it, and taps do nothing while no listener is set.
 */
package com.renladex.greenthumb.ui.gardening

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R

class GardeningTopicsAdapter(val data: ArrayList<GardeningTopics>, val context: Context?) :
    RecyclerView.Adapter<GardeningTopicsAdapter.GardeningTopicsViewHolder>() {

    interface OnGardeningTopicClickedlistener {
        fun onClicked(position: Int, data: GardeningTopics)
    }

    /**
     * Only one listener is kept, and a later setClickListener call replaces the earlier one.
     */
    private var onGardeningTopicListener: OnGardeningTopicClickedlistener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    class GardeningTopicsViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GardeningTopicsViewHolder {
        println("inside adapter ")
        // Inflate the row view
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gardening_topic_recycler_row, parent, false)

        // Return the viewHolder
        return GardeningTopicsViewHolder(view)
    }

    /**
     * Rows are recycled, so the text, the image and the click handler are all set again on each
     * bind.
     */
    override fun onBindViewHolder(holder: GardeningTopicsViewHolder, position: Int) {
        // Bind data to the ViewHolder
        println("data:" + data)
        holder.itemView.findViewById<TextView>(R.id.txtTopicNameGardeningRecycler).text =
            data[position].topic

        Glide
            .with(holder.itemView)
            .load(data[position].image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imageGardeningTopic))

        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives taps.
        holder.itemView.findViewById<ImageView>(R.id.imageGardeningTopic).setOnClickListener {
            if (onGardeningTopicListener != null) {
                onGardeningTopicListener?.onClicked(
                    position,
                    data[position]
                )
            }
        }
    }


    fun setClickListener(clickListener: OnGardeningTopicClickedlistener) {
        onGardeningTopicListener = clickListener
    }
}
