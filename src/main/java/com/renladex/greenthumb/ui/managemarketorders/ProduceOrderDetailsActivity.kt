/*
 * Shows the details of one order, picking the data source from utils.userType. For type "2" it
 * reads a ProductOrder from the intent, fills the header fields, then asks OrderDetailsPresenter
 * to load the rest, which returns through onOrderData or onOrderDataFailed. For type "1" it reads
 * a MarketOrder from the intent and fills every field directly, with no network call.
 */
package com.renladex.greenthumb.ui.managemarketorders

import android.os.Bundle
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.manageorders.IOrderDetailsView
import com.renladex.greenthumb.ui.manageorders.OrderDetails
import com.renladex.greenthumb.ui.manageorders.OrderDetailsPresenter
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProductOrder
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_produce_order_details.*

class ProduceOrderDetailsActivity : BaseActivity() , IOrderDetailsView {
    // Set only in the userType "1" branch of initData and null otherwise.
    private var clicked_market_order: MarketOrder? = null
    // Set only in the userType "2" branch, from the clicked_order_key extra.
    var clicked_order : ProductOrder? = null
    val orderDetailsPresenter = OrderDetailsPresenter(this,this)
    var utils = AppUtils(this)
    var listData =arrayListOf<OrderDetails>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_order_details)
        tvTitle.text="Order Details"
        imageBackArrow.setOnClickListener {
            super.onBackPressed()
        }

        // Runs after setContentView because initData writes to views from that layout.
        initData()

    }
    private fun initData(){
        // userType is compared as text, so any value other than "2" or "1" leaves the fields
        // unfilled and makes no call.
        if(utils.userType.equals("2")){
            System.out.println("inside provider recievd order details api call")
            clicked_order = intent ?.getSerializableExtra(getString(R.string.clicked_order_key)) as ProductOrder?
            tvProduceDetailOrderNumber.text=getString(R.string.order_number,clicked_order?.order_id)
            tvProduceDetailOrderDate.text=getString(R.string.order_date,clicked_order?.created_date)
            // Concatenating a nullable gives the literal text, so a missing order shows "Total
            // Amount: ₹null".
            tvProduceDetailOrderTotal.text="Total Amount: ₹"+clicked_order?. totalprice

            // Requires a non-null order_id, because the !! throws NullPointerException when the
            // extra or its order_id is absent.
            orderDetailsPresenter.callGetOrderDetailsApi(clicked_order?.order_id!!)

        }else if(utils.userType.equals("1")){
            System.out.println("inside user recievd produce order details ")
            clicked_market_order = intent ?.getSerializableExtra(getString(R.string.produce_order_key)) as MarketOrder?
            if(clicked_market_order!=null) {
                tvProduceDetailOrderNumber.text =
                    getString(R.string.order_number, clicked_market_order?. produce_order_no)
                tvProduceDetailOrderDate.text =
                    getString(R.string.order_date, clicked_market_order?.order_date)
                tvProduceDetailOrderTotal.text = "Total Amount: ₹"+clicked_market_order?. order_price

                txtCustomerName.text =clicked_market_order?.customer_name
                txtCustomerAddress.text =clicked_market_order?.customer_address
                txtCustomerEmail.text =clicked_market_order?.customer_email
                txtCustomerLocation.text =clicked_market_order?.location
                txtProduceName.text =clicked_market_order?.produce_name
                txtOrderQty.text =clicked_market_order?.order_quantity

            }
            else{
                toast(this,getString(R.string.default_error))
            }
        }

    }


    // Only logs, so the header values set in initData stay and the customer fields keep their
    // layout defaults.
    override fun onOrderDataFailed(message: String) {
        System.out.println("inside provider recievd order details failed")
    }

    // Reached only on the type "2" path, once the presenter's API call succeeds.
    override fun onOrderData(details: OrderDetails) {
        System.out.println("inside provider recievd order details success")
        txtCustomerName.text =details.customer_name
        txtCustomerAddress.text =details.customer_address
        txtCustomerEmail.text =details.customer_email
        // The phone number goes into the location view, which the next line relabels as contact.
        txtCustomerLocation.text =details.customer_phone
        lblLocation.text ="Customer Contact"
        lblProduceName.text ="Product Name"
        txtProduceName.text =details.product_name
        txtOrderQty.text =details.quantity
    }

}
