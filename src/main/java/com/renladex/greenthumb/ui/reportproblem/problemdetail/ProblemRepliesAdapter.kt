/*
 * Shows consultant replies to a reported problem as RecyclerView rows, filled from the DetailData
 * list given to the constructor. Each bind fills one row's date, author, text, image, average
 * rating and the user's own rating, and resets the row to a collapsed two-line preview that the
 * plus and minus buttons expand and collapse. Tapping a row's rating area checks the signed-in
 * user id from AppUtils against the reply's consultant id. If they differ, the adapter passes the
 * position, the whole list and a give-or-edit flag to the listener set through setClickListener.
 * Until that listener is set, rating taps do nothing past the own-reply check.
 */
package com.renladex.greenthumb.ui.reportproblem.problemdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

class ProblemRepliesAdapter (val data: ArrayList<DetailData>, val context: Context?) : RecyclerView.Adapter<ProblemRepliesAdapter.ProblemRepliesViewHolder>() {

    /**
     * Stays null until setClickListener is called, so the safe call in the rating tap skips the
     * dialog until then.
     */
    private var onDialogClickedListener: OnDialogClickedlistener? = null
    /**
     * Null when no context was passed, in which case the user id in the own-reply check is null
     * too.
     */
    var utils = context?.let { AppUtils(it) }

    class ProblemRepliesViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        println("size:" +data.size)
     return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProblemRepliesViewHolder {
        println("inside adapter ")
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.problem_replies_recycler_item, parent, false)
         return ProblemRepliesViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ProblemRepliesViewHolder, position: Int) {
        println("data:"+data)
        if (data.isEmpty()) {
            holder.itemView.findViewById<View>(R.id.replyproblemview).visibility = View.INVISIBLE
        }

        // A recycled row may have been expanded for another reply, so every bind starts collapsed.
        holder.itemView.findViewById<ImageButton>(R.id.plus).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageButton>(R.id.minus).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvProblemReply).maxLines = 2

        // These listeners capture this holder, so they only change this row, and each bind
        // replaces them for the reply now shown.
        holder.itemView.findViewById<ImageButton>(R.id.plus).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                holder.itemView.findViewById<ImageButton>(R.id.plus).visibility = View.GONE
                holder.itemView.findViewById<ImageButton>(R.id.minus).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvProblemReply).maxLines = Int.MAX_VALUE

            }

        })

        holder.itemView.findViewById<ImageButton>(R.id.minus).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                holder.itemView.findViewById<ImageButton>(R.id.minus).visibility = View.GONE
                holder.itemView.findViewById<ImageButton>(R.id.plus).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvProblemReply).maxLines = 2
            }

        })

        holder.itemView.findViewById<TextView>(R.id.tvProblemReplyDate).text = "Posted on: "+data[position].replied_date
        holder.itemView.findViewById<TextView>(R.id.tvProblemReplyBy).text = "by "+data[position].replied_consultant_name
        holder.itemView.findViewById<TextView>(R.id.tvProblemReply).text = data[position].replies
        val img = data[position].image
       Glide.with(holder.itemView).load(img).into(holder.itemView.findViewById<ImageView>(R.id.imgReplyList))


        // A my_rating of "0" means the user has not rated this reply yet, so the label offers to
        // give a rating rather than edit one.
        if (data[position].my_rating=="0"){
            println("you are valuable go inside")
            holder.itemView.findViewById<TextView>(R.id.tvGiveRating).setText(R.string.giveRating)
        }else{
            println("you are not supposed to rate")
            holder.itemView.findViewById<TextView>(R.id.tvGiveRating).setText(R.string.editRating)
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.RLRatingLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                println("clicked rating ")
                // Compares the signed-in user id with the reply's consultant id, so a consultant
                // cannot rate their own reply.
                if (utils?.userId.equals(data[position].consultant_id)){
                    Toast.makeText(context, "Cannot rate your own reply", Toast.LENGTH_SHORT).show()
                    println("Cant rate ur own reply")
                }else{
                    println("can rate other reply")
                    // The listener gets "0" to give a first rating and "1" to edit an existing
                    // one, using the position captured when the row was bound.
                    if (data[position].my_rating=="0") {
                         onDialogClickedListener?.onShowDialog(position, data, "0")
                    }else{
                        onDialogClickedListener?.onShowDialog(position, data, "1")
                    }
                }

            }

        })

        // An avg_rating of 3.5, for example, shows as "3.5/5".
        holder.itemView.findViewById<TextView>(R.id.tvAvgRatingValue).text = data[position].avg_rating.toString() + "/5"
        // my_rating is stored as a string, so it is parsed here; "4" fills four stars, and a
        // non-numeric value would throw NumberFormatException during binding.
        holder.itemView.findViewById<RatingBar>(R.id.replyRatingBar).rating = data[position].my_rating.toFloat()

    }

    public interface OnDialogClickedlistener {
        /**
         * Receives the tapped position, the full reply list and the "0" or "1" flag, so the host
         * can find the reply and open the matching rating dialog.
         */
        fun onShowDialog(position: Int, data: ArrayList<DetailData>, status: String)
    }

    // Binds all of the methods of the listener to the adapter.
    fun setClickListener(clickListener: OnDialogClickedlistener) {
        // Only one listener is kept; calling this again replaces the previous one.
        this.onDialogClickedListener = clickListener
    }
}
