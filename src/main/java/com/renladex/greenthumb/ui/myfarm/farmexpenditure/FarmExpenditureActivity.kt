/*
 * Shows one farm's expenditure. The screen reads the farm id from the launching intent. It asks
 * FarmExpenditurePresenter to load data only when the network is connected. The presenter answers
 * through the three IFarmExpenditureView callbacks. The activity and FarmExpenditureAdapter share
 * one ArrayList: the success callback refills it in place and notifies the RecyclerView, then
 * writes the farm totals and a profit or loss summary. onCreate runs getData before init, and init
 * sends the request using the id that getData stored.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity

class FarmExpenditureActivity : BaseActivity(), IFarmExpenditureView, View.OnClickListener {

    lateinit var farmExpenditurePresenter: FarmExpenditurePresenter
    /**
     * This same list instance is given to the adapter and refilled in place, so it must not be
     * reassigned.
     */
    private var farmexpendituredata = ArrayList<ExpenditureData>()
    var layoutManager: LinearLayoutManager? = null
    var adapter: FarmExpenditureAdapter? = null
    var position = 0
    var farm_id =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_expenditure)
        findViewById<TextView>(R.id.tvTitle).setText("Farm Expenditure")
        getData()
        init()
    }
    private fun getData() {
        // The launching intent must carry the "farmId" extra; without it the !! throws and
        // onCreate fails.
        farm_id = intent.getStringExtra("farmId")!!

    }


    private fun init() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
        farmExpenditurePresenter = FarmExpenditurePresenter(this, this)
        // With no connection, no request is sent and the list stays empty, with no message shown.
        if (netWorkConnected()) {
            farmExpenditurePresenter.callFarmExpenditureApi(farm_id)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so returning to the screen builds a new adapter and layout
        // manager over the same list.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter =
            FarmExpenditureAdapter(farmexpendituredata, applicationContext)


        findViewById<RecyclerView>(R.id.farmExpenditureRecyclerView).setAdapter(adapter)


        findViewById<RecyclerView>(R.id.farmExpenditureRecyclerView).setLayoutManager(layoutManager)

    }

    override fun onFarmExpenditureData(response: FarmExpenditureResponse) {
        println("inside farm expenditure success"+response)
        // The list is cleared before addAll, so a repeated response replaces the rows instead of
        // appending to them.
        farmexpendituredata.clear()
        farmexpendituredata.addAll(response.data.farm_expenditure_data)

        // The list changed in place, so the adapter already attached to the view is told to
        // rebind.
        findViewById<RecyclerView>(R.id.farmExpenditureRecyclerView).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvTotalNetPriceValue).setText(
            "₹ " + response.data.total_value.toString()
        )
        findViewById<TextView>(R.id.tvFarmTotalSellingValue).setText(
            "₹ " + response.data.total_selling_price.toString()
        )

        // Only the exact strings "Profit" and "Loss" are handled; any other total_result leaves
        // the title, value and icon unchanged.
        if (response.data.total_result == "Profit"){
            findViewById<TextView>(R.id.tvTotalProfitOrLossTitle).setText("Profit")
            findViewById<TextView>(R.id.tvTotalProfitOrLossValue).setText(
                "₹ " + response.data.total_profit_or_loss.toString()
            )
            Glide.with(this).load(R.drawable.ic_bars)
                .into(findViewById<ImageView>(R.id.imgTotalProfitOrLoss))

        } else if(response.data.total_result == "Loss"){
            findViewById<TextView>(R.id.tvTotalProfitOrLossTitle).setText("Loss")
            findViewById<TextView>(R.id.tvTotalProfitOrLossValue).setText(
                "₹ " + response.data.total_profit_or_loss.substringAfter("-")?.toString()
            )
            Glide.with(this).load(R.drawable.ic_coin)
                .into(findViewById<ImageView>(R.id.imgTotalProfitOrLoss))
        }

    }

    override fun onFarmExpenditureDataFailed(message: String) {
        println("inside farm expenditure failed"+message)
        // Shows the message string passed to the failure callback.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFarmExpenditureDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> {
                // The back arrow finishes the screen the same way system back does.
                super.onBackPressed()
            }
        }
    }
}
