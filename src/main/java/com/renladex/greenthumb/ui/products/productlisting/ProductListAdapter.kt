/*
 * Binds ProductListData items into grid cards that show name, price and image, and reports card
 * taps to one listener. The adapter holds the caller's list rather than a copy, so the caller
 * changes that list and calls notifyDataSetChanged to refresh. A listener set through
 * setClickListener gets the tapped position and the whole list, and taps made before it is set are
 * dropped.
 */
package com.renladex.greenthumb.ui.products.productlisting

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

class ProductListAdapter(val data: ArrayList<ProductListData>,val context: Context?) : RecyclerView.Adapter<ProductListAdapter.ProductListViewHolder>() {

    class ProductListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size
    private var onProductClickedListener: OnProductClickedlistener? = null

    override fun onCreateViewHolder(parent : ViewGroup,viewType : Int): ProductListViewHolder {
       println("inside adapter ")
       val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_recycler_item,parent,false)
       return ProductListViewHolder(view)
    }

    override fun onBindViewHolder(holder : ProductListViewHolder,position : Int) {
        println("data:"+data)
        with(holder){
            with(data[position]){
                itemView.findViewById<TextView>(R.id.tvProductName).text = data[position].product_name
                itemView.findViewById<TextView>(R.id.tvProductPrice).text = "\u20B9"+ data[position].price
            }
            Glide.with(holder.itemView).load(data[position].image_url).into(itemView.findViewById<ImageView>(R.id.imgProduct))

            // position is captured at bind time, and each bind replaces the card's previous
            // listener.
            itemView.findViewById<CardView>(R.id.cardProductList).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onProductClickedListener?.onClicked(position, data)
                }

            })
        }
    }

    interface OnProductClickedlistener {
        fun onClicked(position: Int, data: List<ProductListData>)
    }

    fun setClickListener(clickListener: OnProductClickedlistener) {
        this.onProductClickedListener = clickListener
    }
}
