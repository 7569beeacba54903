/*
 * Binds each GalleryListData row to a grid card that shows the album name, author, date and a
 * cover image loaded with Glide. Card, edit and delete taps are passed to the
 * OnGalleryClickedlistener set through setClickListener, and taps do nothing while no listener is
 * set. The list is held by reference, so the owner can refill it and call notifyDataSetChanged
 * without building a new adapter. list_type decides whether the edit and delete buttons are shown
 * and wired.
 */
package com.renladex.greenthumb.ui.gallerylisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.AppUtils

/**
 * A list_type of "1" hides the buttons and "2" shows them; any other value leaves them as
 * inflated. context must be non-null because onCreateViewHolder applies !! to it.
 */
class GalleryListingAdapter(val data: ArrayList<GalleryListData>, val context: Context?, val list_type:String): RecyclerView.Adapter<GalleryListingAdapter.GalleryListViewHolder>(){
    class GalleryListViewHolder(view: View): RecyclerView.ViewHolder(view){}

    /**
     * Rebuilt from context on every onCreateViewHolder call.
     */
    private lateinit var mUtils: AppUtils

    private var onGalleryClickedListener: OnGalleryClickedlistener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryListingAdapter.GalleryListViewHolder {
        println("inside adapter ")
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.gallery_list_recycler_item,
            parent,
            false
        )
        // Throws NullPointerException if the adapter was constructed with a null context.
        mUtils = AppUtils(context!!)
        println(mUtils.userId)
        return GalleryListViewHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryListViewHolder, position: Int) {
        println("data:${data}")
        holder.itemView.findViewById<TextView>(R.id.tvAlbumTitle).text=data[position].album_name
        holder.itemView.findViewById<TextView>(R.id.tvAlbumAuthor).text=data[position].author_name
        holder.itemView.findViewById<TextView>(R.id.tvAlbumDate).text=data[position].posted_on

        Glide.with(holder.itemView).load(data[position].image).into(holder.itemView.findViewById<ImageView>(R.id.imgAlbum))

        // Each handler keeps the position value from this bind and reads data at that index when
        // tapped.
        holder.itemView.findViewById<CardView>(R.id.cardArticleList).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (onGalleryClickedListener != null) {
                    onGalleryClickedListener!!.onClicked(position, data[position].image_list)
                }
            }
        })

        // Edit and delete buttons are shown only for list type "2"
        if(list_type=="1"){
            holder.itemView.findViewById<ImageButton>(R.id.btnEditAlbum).visibility = View.GONE
            holder.itemView.findViewById<ImageButton>(R.id.btnDeleteAlbum).visibility = View.GONE
        }
        // list_type is fixed for each adapter, so every holder takes the same branch and a
        // recycled view never carries button listeners from the other mode.
        if(list_type=="2"){
            holder.itemView.findViewById<ImageButton>(R.id.btnEditAlbum).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.btnDeleteAlbum).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.btnEditAlbum).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (onGalleryClickedListener != null) {
                        onGalleryClickedListener!!.onEditClicked(data[position])
                    }
                }
            })
            holder.itemView.findViewById<ImageButton>(R.id.btnDeleteAlbum).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    if (onGalleryClickedListener != null) {
                        // view!! relies on Android passing the clicked button to onClick.
                        onGalleryClickedListener!!.onDeleteClicked(data[position].id, view!!)
                    }
                }
            })
        }

    }
    fun setClickListener(clickListener: OnGalleryClickedlistener) {
        this.onGalleryClickedListener = clickListener
    }

    /**
     * GalleryListingActivity implements this. onClicked gets the bound position and the album's
     * image_list, onEditClicked gets the whole row, and onDeleteClicked gets the row id and the
     * button.
     */
    interface OnGalleryClickedlistener {
        fun onClicked(position: Int, data: List<String>)
        fun onEditClicked(album: GalleryListData)
        fun onDeleteClicked(album_id: String, view: View)
    }
}
