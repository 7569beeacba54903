/*
 * Shows the user's market orders in a scrolling list inside HomeActivity. The presenter is created
 * in onActivityCreated and asked for the orders whenever the device is online. It reports back
 * through the IMarketOrderView callbacks, which show or hide a blocking progress dialog and
 * deliver the list. The list is stored and handed to a newly built adapter. Tapping a row opens
 * ProduceOrderDetailsActivity with that order.
 */
package com.renladex.greenthumb.ui.managemarketorders

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.fragment_manage_market_orders.view.*

class ManageMarketOrdersFragment : BaseFragment(), IMarketOrderView,
    ProduceOrderAdapter.onMarketOrderClicked {
    // Assigned in onActivityCreated; onResume and onDestroyView read it, so they depend on that
    // callback having run first.
    lateinit var mMarketOrderPresenter: MarketOrderPresenter
    var layoutManager: LinearLayoutManager? = null
    var produceOrderAdapter: ProduceOrderAdapter? = null
    // Replaced as a whole by onOrderListData rather than filled in place, so the adapter has to be
    // rebuilt to see new data.
    var orderListData: ArrayList<MarketOrder> = arrayListOf()
    // The same dialog is shared by the show and hide callbacks; being lazy, it only needs the
    // activity once the dialog is first used.
    private val dialog by lazy { Dialog(activity!!) }

    // The order travels as a Serializable extra under a key taken from a string resource, which
    // the details screen must read with the same key.
    override fun onClicked(position: Int, order: MarketOrder) {
        startActivity(
            Intent(
                context!!.applicationContext,
                ProduceOrderDetailsActivity::class.java
            ).putExtra(
                getString(R.string.produce_order_key), order
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_manage_market_orders, container, false)
        (activity as HomeActivity).title = "My Market Orders"
        (activity as HomeActivity).setDrawerLocked(shouldLock = true)
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).title = "My Market Orders"
        // On first display this runs right after onActivityCreated has already asked for the list,
        // so the list is requested twice; later resumes refresh it.
        if (netWorkConnected()) {
            mMarketOrderPresenter.callListProviderOrdersApi()
        } else {
            activity?.toast(getString(R.string.no_internet))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mMarketOrderPresenter = MarketOrderPresenter(this, context!!.applicationContext)
        if (netWorkConnected()) {
            mMarketOrderPresenter.callListProviderOrdersApi()
        } else {
            activity?.toast(getString(R.string.no_internet))
        }

    }

    override fun onStart() {
        super.onStart()
        // Rebuilds the adapter around whatever orderListData holds, so a returning screen shows
        // the last loaded list until fresh data arrives.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        produceOrderAdapter = ProduceOrderAdapter(orderListData, context!!.applicationContext)
        requireView().produceOrdersRecyclerView.adapter = produceOrderAdapter
        requireView().produceOrdersRecyclerView.layoutManager = layoutManager
        produceOrderAdapter?.setMarketOrderClickListener(this)
    }

    override fun hidekeyboard() {

    }

    override fun showToast(message: String) {

    }

    override fun onOrderListDataFailed(message: String) {
        activity?.toast(message)
    }

    override fun onOrderListData(data: List<MarketOrder>) {
        // The old adapter still refers to the previous list, so after swapping the field the
        // adapter is rebuilt around the new one.
        orderListData = data as ArrayList<MarketOrder>
        setUpRecyclerView()
        produceOrderAdapter?.notifyDataSetChanged()

    }

    override fun showLoadingFragment() {
        dialog.setContentView(R.layout.progress_dialog)
        // Back presses and outside taps can't close the dialog, so only hideLoadingFragment
        // removes it.
        dialog.setCancelable(false)
        val window: Window? = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun hideLoadingFragment() {
        dialog.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing first stops presenter callbacks from reaching a view that is being torn down.
        mMarketOrderPresenter.dispose()
        // The dropped answer would have closed the spinner.
        hideLoadingFragment()
        (activity as HomeActivity).setDrawerLocked(shouldLock = false)

    }
}
