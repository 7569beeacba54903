/*
 * Binds each query to a list row that shows its message and status. For answered queries it also
 * shows an answer link that opens a dialog with the answer text. The adapter reads straight from
 * the list it is given, so the owner changes that list and calls notifyDataSetChanged to refresh
 * the rows.
 */
package com.renladex.greenthumb.ui.queries.querylisting

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R

class QueryListAdapter(val data:ArrayList<QueryListData>, val context:Context?) :RecyclerView.Adapter<QueryListAdapter.QueryListViewHolder>(){

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QueryListViewHolder {
        println("inside adapter ")
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.query_list_recycler_item, parent, false)
        return QueryListViewHolder(view)
    }

    override fun onBindViewHolder(holder: QueryListViewHolder, position: Int) {
        println("data:"+data)
       holder.itemView.findViewById<TextView>(R.id.tvQueryListingMessage).text=data.get(position).query_message
       holder.itemView.findViewById<TextView>(R.id.tvQueryListingStatus).text=data.get(position).status

        // Only the exact status "Answered" shows the answer link. Any other value hides it,
        // including one that differs only in case.
        if(data[position].status.equals("Answered")){
            holder.itemView.findViewById<ImageView>(R.id.imageQueryAnswer).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvQueryAnswer).visibility = View.VISIBLE
           // The listener is set on every bind and replaces whatever listener a recycled row held.
           holder.itemView.findViewById<TextView>(R.id.tvQueryAnswer).setOnClickListener {
               println("clicked view answer:"+data[position].answer)
             AlertDialog.Builder(context).setMessage(data[position].answer).setTitle(context?.getString(
                           R.string.answertitle
                       )).setCancelable(true).show()
           }

        }else{
            // Hiding the link here matters because rows are recycled, and a row that once showed
            // an answer would otherwise keep its link visible.
            holder.itemView.findViewById<ImageView>(R.id.imageQueryAnswer).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvQueryAnswer).visibility = View.GONE
        }


    }

    class QueryListViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
