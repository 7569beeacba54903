/*
 * Binds a topic's subsections to RecyclerView rows. Each row shows the title as plain text, the
 * description parsed as HTML so its markup appears as styled text, and an image that Glide loads
 * from image_url. The adapter keeps the list it was given and has no click handling.
 */
package com.renladex.greenthumb.ui.gardening

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R

class TopicDetailAdapter(val data: ArrayList<Section>, val context: Context?) :
    RecyclerView.Adapter<TopicDetailAdapter.TopicDetailViewHolder>() {


    override fun getItemCount(): Int {
        return data.size
    }

    class TopicDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TopicDetailViewHolder {
        println("inside adapter ")
        // Inflate the row view
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gardening_topic_detail_recycler_row, parent, false)

        // Return the viewHolder
        return TopicDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopicDetailViewHolder, position: Int) {
        // Bind data to the ViewHolder
        println("inside onBind")
        println("data:" + data)
        // Each bind sets all three views again, because rows are recycled across positions.
        holder.itemView.findViewById<TextView>(R.id.txtTitleGardeningTopicDetail).text =
            data[position].section_title

        // Html.fromHtml turns tags such as <b> into styled spans instead of showing them
        // literally.
        holder.itemView.findViewById<TextView>(R.id.txtDescGardeningTopicDetail).text =
            Html.fromHtml(data[position].section_desc)

        Glide
            .with(holder.itemView)
            .load(data[position].image_url)
            .into(holder.itemView.findViewById<ImageView>(R.id.imageTopicDetail))


    }

}
