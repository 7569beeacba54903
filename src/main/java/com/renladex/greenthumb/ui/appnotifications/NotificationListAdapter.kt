/*
 * Binds each NotificationListData entry to a row showing its title, description and date. It holds
 * the caller's list by reference, so the rows show whatever that list contains the last time
 * notifyDataSetChanged was called.
 */
package com.renladex.greenthumb.ui.appnotifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class NotificationListAdapter (val data:ArrayList<NotificationListData>, val context: Context?): RecyclerView.Adapter<NotificationListAdapter.NotificationListViewHolder>() {
    /**
     * Reads the shared list's current size at call time.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationListViewHolder {
        println("inside adapter ")
        val notificationListCard: View
        notificationListCard = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_list_recycler_item, parent, false)
        return NotificationListViewHolder(notificationListCard)
    }

    override fun onBindViewHolder(holder: NotificationListViewHolder, position: Int) {
        println("data:"+data)
        // Rows are recycled, so every text field is set again on each bind. The holder caches no
        // views, so findViewById runs for each bind.
        holder.itemView.findViewById<TextView>(R.id.tvNotificationListingDesc).text = data[position].notification_description
        holder.itemView.findViewById<TextView>(R.id.tvNotificationListingTitle).text = data[position].notification_title
        holder.itemView.findViewById<TextView>(R.id.tvNotifyDate).text = data[position].date_not

    }
    class NotificationListViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
