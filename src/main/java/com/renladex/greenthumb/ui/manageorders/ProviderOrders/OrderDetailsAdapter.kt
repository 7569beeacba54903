/*
 * Lists an order's line items in a RecyclerView, inflating order_details_list_recycler_item for
 * each entry of the list passed in. Each bind writes the item's name, unit price, quantity and net
 * price into four TextViews, using fixed English labels and a rupee sign.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.manageorders.OrderDetails

class OrderDetailsAdapter(val data: ArrayList<OrderDetails>, val context: Context?) : RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsViewHolder>() {

    /**
     * The row count follows the list, so items added later only appear after a notify call.
     */
    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsViewHolder {
        println("inside adapter ")
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.order_details_list_recycler_item, parent, false)
        return OrderDetailsViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderDetailsViewHolder, position: Int) {

        println("data:" + data)
        holder.itemView.findViewById<TextView>(R.id.txtItemName).text = "Item Name: " + data.get(position).product_name
        // Values are concatenated exactly as stored, so a unit_price of 50 shows as "Price: ₹50",
        // with no rounding or currency formatting.
        holder.itemView.findViewById<TextView>(R.id.txtItemPrice).text = "Price: ₹" + data.get(position).unit_price
        holder.itemView.findViewById<TextView>(R.id.txtItemQty).text = "Quantity: " + data.get(position).quantity
        holder.itemView.findViewById<TextView>(R.id.txtItemNetPrice).text = "Net Price: ₹" + data.get(position).net_price
    }


    class OrderDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
