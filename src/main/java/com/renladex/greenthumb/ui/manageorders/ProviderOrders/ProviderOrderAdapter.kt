/*
 * Shows a list of provider orders as RecyclerView rows with order number, date, total and a status
 * label, and passes taps on each row's details button to one registered listener. The listener is
 * set after construction, and until it is set, taps do nothing. Each bind looks up its views
 * through itemView rather than from fields cached in the holder.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R

class ProviderOrderAdapter(
    private var data: List<ProductOrder>,
    private val context: Context
) : RecyclerView.Adapter<ProviderOrderAdapter.ViewHolder>() {
    /**
     * Stays null until setProviderOrderClickListener is called, so the click handler below uses a
     * safe call.
     */
    private var mListener: onProviderOrderClicked? = null

    interface onProviderOrderClicked {
        fun onClicked(position: Int, data: ProductOrder)
    }

    fun setProviderOrderClickListener(listener: onProviderOrderClicked) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val orderRow =
            LayoutInflater.from(parent.context).inflate(R.layout.provider_order_listing_row, parent, false)

        return ViewHolder(orderRow)
    }

    /**
     * The count follows data, which this class never reassigns after construction.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderNumber).text =
            "Order no: ${data[position].order_id}"
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderDate).text =
            "Order Date: ${data[position].created_date}"
        holder.itemView.findViewById<TextView>(R.id.tvProviderOrderTotal).text =
            "Total Amount: ₹${data[position].totalprice}"

        // A status of "1" is shown as Progressing in dark red, and any other status value is shown
        // as Completed in green.
        if (data[position].status.equals("1")) {
            holder.itemView.findViewById<TextView>(R.id.tvProviderOrderStatus).text =
                "Progressing"
            holder.itemView.findViewById<TextView>(R.id.tvProviderOrderStatus)
                .setTextColor(Color.parseColor("#8B0000"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvProviderOrderStatus).text =
                "Completed"
            holder.itemView.findViewById<TextView>(R.id.tvProviderOrderStatus)
                .setTextColor(Color.parseColor("#008000"))
        }
        // A new click listener replaces the old one on every bind, so a recycled row reports the
        // position and item it was last bound to.
        holder.itemView.findViewById<Button>(R.id.btnProviderDetails).setOnClickListener {
            mListener?.onClicked(position, data[position])
        }
    }

    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

    }
}
