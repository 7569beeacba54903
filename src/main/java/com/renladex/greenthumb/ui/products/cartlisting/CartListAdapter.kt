/*
 * Binds each cart ProductData to a row showing its name, price, quantity and net price, with rupee
 * prefixes on the amounts. A tap on a row's card goes to the listener registered through
 * setClickListener. The adapter holds the list it was constructed with, so rows show changes the
 * activity makes to that same list only once it is notified.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import kotlinx.android.synthetic.main.cart_list_recycler_item.view.*

class CartListAdapter(val data: ArrayList<ProductData>, val context: Context?) :
    RecyclerView.Adapter<CartListAdapter.CartListViewHolder>() {
    private var onCartClickedListener: OnCartClickedlistener? = null


    // Reads the shared list live, so removals by the activity count as soon as they are notified.
    override fun getItemCount(): Int {
            return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartListViewHolder {
        println("inside adapter ")
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.cart_list_recycler_item, parent, false)
        return CartListViewHolder(view)
    }

    override fun onBindViewHolder(holder: CartListViewHolder, position: Int) {
        println("data:$position")

        val itemView = holder.itemView
        itemView.tvItemName.text = data[position].product_name
        itemView.tvItemPrice.text = "Price: ₹" + data[position].price
        itemView.tvItemQty.text = "Quantity: " + data[position].quantity
        itemView.tvItemNetPrice.text = "Net Price: ₹" + data[position].net_price

        // Position is captured when the row is bound. Taps are ignored while no listener is set.
        itemView.cardCartList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onCartClickedListener != null) onCartClickedListener!!.onClicked(
                    position,
                    data
                )
            }
        })
    }

    class CartListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    //Implement the setter
    fun setClickListener(clickListener: OnCartClickedlistener) {
        /**
         * The activity registers itself right after creating each adapter. Without this call, card
         * taps have no effect.
         */
        onCartClickedListener = clickListener
    }

    //Define the listener interface
    interface OnCartClickedlistener {
        fun onClicked(position: Int, data: List<ProductData>)
    }
}
