/*
 * Shows the chosen album images in a RecyclerView, one row per Uri, inflating row_item_albumphoto
 * for each holder and loading the Uri into its ImageView with Glide. The list is kept as passed,
 * so its size and order decide the rows.
 */
package com.renladex.greenthumb.ui.albumDetail.addalbum

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R

class AddPhotoAdapter(
    private val imageList: List<Uri>,
    private val context: Context,

    ) : RecyclerView.Adapter<AddPhotoAdapter.AddImageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddImageViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_item_albumphoto, parent, false)
        return AddImageViewHolder(v)
    }

    override fun getItemCount(): Int {
        return imageList.size

    }

    override fun onBindViewHolder(holder: AddImageViewHolder, position: Int) {
        val model = imageList[position]
        holder.bindItems(model, context)
    }

    class AddImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up the ImageView on every bind, and Glide shows the background drawable until the
         * image at the Uri loads.
         */
        fun bindItems(addImageUri: Uri, context: Context) {

            val addImage = itemView.findViewById<View>(R.id.imageAddAlbumPhoto) as ImageView
            Glide.with(context).load(addImageUri).placeholder(R.drawable.background).into(addImage)

        }
    }
}
