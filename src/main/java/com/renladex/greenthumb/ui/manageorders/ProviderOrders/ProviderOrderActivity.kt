/*
 * Screen listing the orders a provider has received. onCreate sets the layout and title and
 * attaches an adapter to orderListData. It asks the presenter for orders only when a network is
 * available, and otherwise shows a toast. The presenter answers through onOrderListData, which
 * replaces the list and rebuilds the adapter, or through onOrderListDataFailed, which toasts the
 * message.
 */
package com.renladex.greenthumb.ui.manageorders.ProviderOrders

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_provider_order.*

class ProviderOrderActivity : BaseActivity(), ProviderOrderAdapter.onProviderOrderClicked , IProviderOrderView{

    var layoutManager: LinearLayoutManager? = null
    var providerOrderAdapter: ProviderOrderAdapter?= null
    var orderListData= arrayListOf<ProductOrder>()

    private val mProviderOrderPresenter = ProviderOrderPresenter(this,this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provider_order)

        tvTitles.text = "Received Orders"

        setUpRecyclerView()
        if (netWorkConnected())
        {
            mProviderOrderPresenter.callListProviderOrdersApi()
        }
        else{
            toast(this, getString(R.string.no_internet))
        }


    }

    private fun setUpRecyclerView() {
        layoutManager= LinearLayoutManager(this)
        providerOrderAdapter= ProviderOrderAdapter(orderListData,this)
        providerOrdersRecyclerView.adapter=providerOrderAdapter
        providerOrdersRecyclerView.layoutManager=layoutManager

    }

    override fun onClicked(position: Int, data: ProductOrder) {
    }

    override fun onOrderListData(orders: List<ProductOrder>) {
        // The presenter must pass an ArrayList, because any other List type makes this cast throw.
        orderListData =  orders as ArrayList<ProductOrder>
        // A new adapter is needed because the old one still holds the previous list object, not
        // the reassigned one.
        setUpRecyclerView()
        providerOrderAdapter?.notifyDataSetChanged()
    }

    override fun onOrderListDataFailed(message: String) {
        toast(this, message)

    }
}
