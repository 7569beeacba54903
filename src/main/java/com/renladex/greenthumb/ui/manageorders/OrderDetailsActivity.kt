/*
 * Shows the details of one order that arrives in the launching intent. onCreate inflates the
 * layout, wires the back arrow and calls initData. initData reads the serialized ProductOrder,
 * fills the total and order number, and asks OrderDetailsPresenter to fetch the item lines when
 * the network is up. The presenter calls back onOrderData or onOrderDataFailed, which fill the
 * item fields or show a toast.
 */
package com.renladex.greenthumb.ui.manageorders

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProductOrder
import com.renladex.greenthumb.util.toast

import kotlinx.android.synthetic.main.activity_order_details2.*

class OrderDetailsActivity : BaseActivity(),View.OnClickListener, IOrderDetailsView {

    // Built at construction with this activity as both the view and the Context; the presenter
    // builds its AppUtils from that Context at once.
    val orderDetailsPresenter = OrderDetailsPresenter(this, this)
    var clicked_order: ProductOrder? = null
    var layoutManager: LinearLayoutManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details2)
        tvTitle.text = "Order Details"
        imageBackArrow.setOnClickListener (this)
        initData()
    }

    private fun setUpRecyclerView(){

    }

    private fun initData() {
        val extras = intent
        // The extra key comes from a string resource; if no order is in the intent, clicked_order
        // stays null and no field is filled.
        clicked_order = extras?.getSerializableExtra(getString(R.string.clicked_order_key)) as ProductOrder?
        if (clicked_order!=null)
        {
            // The total and number come from the passed order at once, before the network reply
            // arrives.
            tvOrderDetailsOrderTotal.text = "Total Amount: ₹"+clicked_order?.totalprice
            tvOrderDetailsOrderNumber.text = "Order No: "+clicked_order?.order_id
            if (netWorkConnected()) {
                // The null check above backs the !!, and only the order id goes to the presenter.
                orderDetailsPresenter.callGetOrderDetailsApi(clicked_order!!.order_id)
            } else {
               toast(this, getString(R.string.no_internet))
            }
        }

    }


    override fun onClick(v: View?) {
        when(v?.id)
        {
            // The back arrow finishes the screen the same way the system back key does.
            R.id.imageBackArrow->super.onBackPressed()
        }
    }

    // Each value is shown as the server sent it, with the rupee sign put before the prices.
    override fun onOrderData(details: OrderDetails) {
        txtItemName.text="Item Name: "+details.product_name
        txtItemPrice.text="Price: ₹"+details.unit_price
        txtItemQty.text="Quantity: "+details.quantity
        txtItemNetPrice.text="Net Price: ₹"+details.net_price
    }

    override fun onOrderDataFailed(message: String) {
        toast(this, message)

    }
}
