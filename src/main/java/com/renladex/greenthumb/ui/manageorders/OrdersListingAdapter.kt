/*
 * Shows the orders in a RecyclerView, one inflated order_listing_row per entry of the list passed
 * in, and reports row taps to an optional listener. Each bind fills the number, date and status
 * text through formatted string resources, then sets a fresh click handler for that row. The
 * handler reads the listener when the tap happens, so setClickListener may be called before or
 * after rows are bound.
 */
package com.renladex.greenthumb.ui.manageorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class OrdersListingAdapter(val data:ArrayList<OrderListingModel>, val context: Context?) : RecyclerView.Adapter<OrdersListingAdapter.OrderListViewHolder>() {
    /**
     * Receives the tapped row's index and the order at that index.
     */
    interface OnOrderClickedlistener
    {
        fun onClicked(position: Int, order: OrderListingModel)
    }

    /**
     * Stays null until setClickListener is called, and taps made before then are ignored.
     */
    private var onOrderClickedListener: OnOrderClickedlistener? = null
    fun setClickListener(clickListener: OnOrderClickedlistener) {
        onOrderClickedListener = clickListener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {
        println("inside adapter ")
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.order_listing_row, parent, false)
        return OrderListViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {

        println("data:"+data)
        // With a null context getString is never called and the text becomes null, which leaves
        // the TextView empty.
        holder.itemView.findViewById<TextView>(R.id.tvOrderListingNumber).text = context?.getString(R.string.order_number, data[position].order_number)
        holder.itemView.findViewById<TextView>(R.id.tvOrderListingDate).text = context?.getString(R.string.order_date, data[position].order_date)
        // Only the exact code "1" shows Completed; any other value, including an empty string,
        // shows Progressing.
        if(data[position].order_status=="1")
            holder.itemView.findViewById<TextView>(R.id.tvOrderListingStatus).text = context?.getString(R.string.order_status, "Completed")
        else
            holder.itemView.findViewById<TextView>(R.id.tvOrderListingStatus).text = context?.getString(R.string.order_status, "Progressing")

        //Notify the listener when the row is clicked

        holder.itemView.setOnClickListener(View.OnClickListener { view ->
            onOrderClickedListener?.onClicked(position,data[position])

        })

        println("product detials ===== "+data?.get(position)!!.productData.size)

    }


    class OrderListViewHolder(view:View):RecyclerView.ViewHolder(view){

    }


}
