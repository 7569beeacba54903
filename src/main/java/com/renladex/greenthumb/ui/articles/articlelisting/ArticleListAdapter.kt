/*
 * Binds each ArticleListData entry to a card showing its title, author, date and a Glide-loaded
 * image, and reports card taps to a registered listener. The adapter reads the list it was given
 * directly rather than a copy, so its owner can change that list and then call
 * notifyDataSetChanged. A tap passes the bound position and the whole list.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R

import kotlinx.android.synthetic.main.article_list_recycler_item.view.*

class ArticleListAdapter(val data: ArrayList<ArticleListData>, val context: Context?) :
    RecyclerView.Adapter<ArticleListAdapter.ArticleListViewHolder>() {
    // Null until setClickListener is called; taps before then are ignored through the safe call.
    private var onArticleClickedListener: OnArticleClickedlistener? = null


    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: ArticleListViewHolder, position: Int) {
        println("data:" + data)
        holder.itemView.tvArticleTitle.text = data[position].title
        holder.itemView.tvArticleAuthor.text = data[position].article_author_name
        holder.itemView.tvArticleDate.text = data[position].posted_date
        // Glide.with the item view ties the image request to that view, and the article_image
        // value is used as the load source.
        Glide.with(holder.itemView).
        load(data[position].article_image).into(holder.itemView.imgArticle)
        // The click handler is set again on every bind, so a recycled card reports the position it
        // was most recently bound to.
        holder.itemView.cardArticleList.setOnClickListener {
            onArticleClickedListener?.onClicked(position, data)
        }
    }

    fun setClickListener(clickListener: OnArticleClickedlistener) {
        onArticleClickedListener = clickListener
    }

    class ArticleListViewHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnArticleClickedlistener {
        fun onClicked(position: Int, data: List<ArticleListData>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleListViewHolder {
        println("inside adapter ")
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.article_list_recycler_item, parent, false)
        return ArticleListViewHolder(view)
    }
}
