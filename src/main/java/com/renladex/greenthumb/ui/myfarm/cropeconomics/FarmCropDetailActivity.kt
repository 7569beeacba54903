/*
 * Shows the economics of one crop on one farm. It reads the chosen crop and the farm id from the
 * intent, asks FarmCropDetailPresenter for that crop's expense data and fills a horizontal list
 * plus cost and production totals. When the user confirms a city selling price on the keyboard, it
 * sends that price with the same ids and shows the total selling price and profit or loss. Results
 * come back through the IFarmCropDetailView callbacks below. init must run before any request
 * because it creates the presenter, and getData must run before any request because it sets
 * crop_id and farm_id.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.myfarm.farmdetail.FarmDetailData

import kotlinx.android.synthetic.main.activity_farm_crop_detail.*

import java.util.ArrayList

class FarmCropDetailActivity : BaseActivity(), IFarmCropDetailView {

    var layoutManager: LinearLayoutManager?=null
    var adapter: FarmCropDetailAdapter?=null
    lateinit var farmCropDetailPresenter: FarmCropDetailPresenter
    /**
     * The adapter is given this same list object, so clearing and refilling it here changes what
     * the adapter shows.
     */
    private var cropdata = ArrayList<CropExpenseData>()
    var citySellingPrice: String = ""
    /**
     * Index into detailcropdata of the crop being shown; it defaults to 0 when the intent has no
     * "position".
     */
    var position = 0
    private var detailcropdata = ArrayList<FarmDetailData>()
    var farm_id:String = ""
    var crop_id:String = ""
    /**
     * setContentView comes first because getData and init write to views. onStart and onResume
     * repeat the detail request, so coming back to this screen refreshes the data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_crop_detail)
        init()
        getData()
        initListeners()
        setUpRecyclerView()

        if(netWorkConnected()) {
            farmCropDetailPresenter.callFarmCropDetailApi(crop_id,farm_id)
        }
    }

    private fun initListeners() {
        imageBackArrow.setOnClickListener {
            super.onBackPressed()
        }

        // Only the Done action is consumed; returning false for any other action leaves it to the
        // default handling.
        edtSellingPriceCityValue.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(edtSellingPriceCityValue.windowToken, 0)
                // The trimmed text is sent as it is, so an empty field still triggers a request
                // when online.
                citySellingPrice = edtSellingPriceCityValue.text.toString().trim()

                if(netWorkConnected()) {
                    farmCropDetailPresenter.callSellingPriceApi(citySellingPrice,farm_id,crop_id)
                }
                handled = true
            }
            handled
        }
    }

    /**
     * The intent must carry a "data" list of FarmDetailData, a valid "position" index into it and
     * a "farmId" string. The cast throws if the list is absent.
     */
    private fun getData() {
        position = intent.getIntExtra("position", 0)
        detailcropdata = intent.getSerializableExtra("data") as ArrayList<FarmDetailData>
        crop_id = detailcropdata[position].cropid

        farm_id = intent.getStringExtra("farmId")

        // Only the part of the name before the first "(" is kept. For example, "Wheat (winter)"
        // becomes "Wheat " and then "Crop Economics (Wheat)". A name without "(" is used whole,
        // and a null name makes the cast throw.
        tvTitle.text = "Crop Economics (${(detailcropdata[position].crop_name?.substringBefore("(") as String).trim()})"

    }

    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
        if(netWorkConnected()) {
            farmCropDetailPresenter.callFarmCropDetailApi(crop_id,farm_id)
        }
    }
    override fun onResume() {
        super.onResume()
        if(netWorkConnected()) {
            farmCropDetailPresenter.callFarmCropDetailApi(crop_id,farm_id)
        }
    }

    /**
     * Each call builds a new adapter and layout manager, but both wrap the same cropdata list.
     */
    private fun setUpRecyclerView() {
        layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        adapter= FarmCropDetailAdapter(cropdata,applicationContext)
        farmCropDetailRecyclerView.adapter= adapter
        farmCropDetailRecyclerView.layoutManager= layoutManager
    }

    private fun init() {
        farmCropDetailPresenter = FarmCropDetailPresenter(this, this)
        // INVISIBLE keeps the icon's space in the layout until a selling-price result makes it
        // visible.
        imgProfitOrLoss.visibility = View.INVISIBLE

    }

    /**
     * The list is replaced in place, not reassigned, so the current adapter sees the new rows
     * after notifyDataSetChanged.
     */
    override fun onFarmCropDetailData(response: FarmCropDetailData) {
        println("inside farm crop detail success$response")

        cropdata.clear()
        cropdata.addAll(response.farm_crop_data)
        farmCropDetailRecyclerView.adapter?.notifyDataSetChanged()
        tvTotalProductionCostValue.text = "₹ ${response.total_price}"
        tvFarmTotalProductionValue.text = "${response.total_production} Kg(s)"
        tvProductionPerBagValue.text = "${response.expected_production_perbag} Kg(s)"

        // The field is read again only for logging; no selling-price request is sent from here.
        citySellingPrice = edtSellingPriceCityValue.text.toString().trim()
        if(citySellingPrice.isEmpty()) {
            println("city selling price empty")
        }

    }

    override fun onFarmCropDetailDataFailed(message: String) {
        println("inside farm crop detail failed$message")
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()

    }

    override fun onFarmCropDetailDataError() {
        Toast.makeText(this,getString(R.string.default_error), Toast.LENGTH_SHORT).show()

    }

    /**
     * result is matched exactly against "Profit" and "Loss". For any other value, the total is
     * still updated and the icon shown, but the profit or loss text and image keep their earlier
     * values.
     */
    override fun onTotalSellingPriceData(response: TotalSellingPriceResponse) {

        imgProfitOrLoss.visibility = View.VISIBLE
        println("inside selling price success$response")
        tvTotalSellingPriceValue.text="₹ ${response.data.total_selling_price}"

        if(response.data.result=="Profit") {
            tvProfitOrLossValue.text = "₹ ${response.data.difference}"
            tvProfitOrLossTitle.text = "Profit"
             Glide.with(this)
                .load(R.drawable.ic_bars)
                .into(imgProfitOrLoss)
        } else if(response.data.result=="Loss") {
            // drop the minus sign so the loss is shown as a positive amount
            tvProfitOrLossValue.text = "₹ ${response.data.difference.substringAfter("-")}"
            tvProfitOrLossTitle.text = "Loss"
            Glide.with(this)
                .load(R.drawable.ic_coin)
                .into(imgProfitOrLoss)
        }
    }

    /**
     * The earlier selling total and difference are cleared and the icon is hidden, so an old
     * result is not left on screen.
     */
    override fun onTotalSellingPriceDataFailed(message: String) {
        println("inside selling price failed$message")
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
        tvTotalSellingPriceValue.text=""
        tvProfitOrLossValue.text=""
        imgProfitOrLoss.visibility = View.INVISIBLE
    }

    /**
     * Unlike the failed case, an error leaves the values shown earlier in place.
     */
    override fun onTotalSellingPriceDataError() {
        Toast.makeText(this,getString(R.string.default_error), Toast.LENGTH_SHORT).show()

    }


}
