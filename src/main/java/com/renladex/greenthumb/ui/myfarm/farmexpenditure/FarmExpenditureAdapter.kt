/*
 * Binds each ExpenditureData to a card showing crop name, net price, selling price, and a profit
 * or loss line with an icon. The list belongs to the caller and is read at bind time, so the
 * caller must notify after changing it. A tap on a card passes the row position and the whole list
 * to a listener registered through setClickListener; with none registered, taps do nothing.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

import android.annotation.SuppressLint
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

class FarmExpenditureAdapter(
    val data: ArrayList<ExpenditureData> ,
    val context: Context?)
    : RecyclerView.Adapter<FarmExpenditureAdapter.FarmExpenditureViewHolder>() {

    class FarmExpenditureViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Stays null until setClickListener is called; the safe call in onClick skips null.
     */
    private var onFarmExpenditureItemClickedListener: OnFarmExpenditureItemClickedlistener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FarmExpenditureAdapter.FarmExpenditureViewHolder {
        println("inside adapter ")
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val inflatedView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.farm_expenditure_recycler_item, parent, false)


        return FarmExpenditureViewHolder(inflatedView)
    }


    override fun onBindViewHolder(
        holder: FarmExpenditureViewHolder,
        @SuppressLint("RecyclerView") position: Int
    )  {
        println("data:"+data)

        return holder.itemView.let {
            with<View, Unit>(it) {
                findViewById<TextView>(R.id.tvFarmCropExpenditureName).text = data[position]?.cropname
                findViewById<TextView>(R.id.tvFarmCropExpenditureNetPrice).text = "Net Price: " + " ₹ " + data[position]?.croptotal
                // A null sellingprice shows as "0" rather than the text "null" that string
                // concatenation would produce.
                if(data[position]?.sellingprice == null){
                    findViewById<TextView>(R.id.tvFarmCropExpenditureSellingPrice).text = "Selling Price: " +" ₹ " + "0"
                } else {
                    findViewById<TextView>(R.id.tvFarmCropExpenditureSellingPrice).text = "Selling Price: " +" ₹ " + data[position]?.sellingprice
                }
                // Any crop_result other than "Profit" or "Loss" leaves the text and icon of
                // whatever row this holder showed before.
                if(data[position]?.crop_result == "Profit") {
                    findViewById<TextView>(R.id.tvFarmCropExpenditureProfitOrLoss).text = "Profit: " + " ₹ " + data[position]?.profit_or_loss
                    Glide.with(it).load(R.drawable.ic_bars)
                        .into(findViewById<ImageView>(R.id.imgFarmExpenditureProfitOrLoss))
                } else if(data[position]?.crop_result == "Loss") {
                    // The minus sign is stripped for display: a profit_or_loss of "-80" reads
                    // "Loss: ₹ 80".
                    findViewById<TextView>(R.id.tvFarmCropExpenditureProfitOrLoss).text = "Loss: " + " ₹ " + data[position]?.profit_or_loss?.substringAfter("-")
                    Glide.with(it).load(R.drawable.ic_coin)
                        .into(findViewById<ImageView>(R.id.imgFarmExpenditureProfitOrLoss))
                }

            }
        }.apply {
            val cardView: CardView = holder.itemView.findViewById(R.id.cardFarmExpenditure)
            // A new listener is set on each bind; it captures this bind's position.
            cardView.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(p0: View?) {
                    onFarmExpenditureItemClickedListener?.onClicked(position, data)
                }


            })
        }
    }




    fun setClickListener(clickListener: OnFarmExpenditureItemClickedlistener) {
        this.onFarmExpenditureItemClickedListener = clickListener
    }

    /**
     * The receiver gets the index and the full list, so it looks up the tapped row itself.
     */
    interface OnFarmExpenditureItemClickedlistener {
        fun onClicked(position: Int, data: List<ExpenditureData>)
    }

}
