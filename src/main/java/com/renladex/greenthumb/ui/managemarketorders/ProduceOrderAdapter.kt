/*
 * Shows each MarketOrder as a row giving its number, its date and its total with a currency sign,
 * with the status view hidden. A listener set through setMarketOrderClickListener gets the row
 * position and the order when the row's details button is tapped. Until a listener is set, taps do
 * nothing.
 */
package com.renladex.greenthumb.ui.managemarketorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class ProduceOrderAdapter(
    private var data: List<MarketOrder>,
    private val context: Context
) :
    RecyclerView.Adapter<ProduceOrderAdapter.ViewHolder>() {
    private var mListener: onMarketOrderClicked? = null
    fun setMarketOrderClickListener(listener: onMarketOrderClicked) {
        this.mListener = listener
    }

    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.provider_order_listing_row,
                parent,
                false
            )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The views are looked up and a new click listener is set on every bind, so a recycled row
     * reports the position and order it was last bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderNumber).text =
            "Order no: ${data[position].produce_order_no}"
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderDate).text =
            "Order Date: ${data[position].order_date}"
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderTotal).text =
            "Total Amount: \u20B9${data[position].order_price}"
        // INVISIBLE rather than GONE keeps the status view's space in the row layout.
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderStatus).visibility =
            View.INVISIBLE

        holder.itemView.findViewById<Button>(R.id.btnProviderDetails)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    println("inside provider card ")
                    mListener?.onClicked(position,data[position])
                }
            })
    }

    /**
     * Receives the tapped row's position and its order.
     */
    interface onMarketOrderClicked {
        fun onClicked(position: Int, order: MarketOrder)
    }
    interface onOrderClicked {
        fun onClicked(position: Int,data: MarketOrder)
    }
}
