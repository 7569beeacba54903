/*
 * Shows the current user's order list and opens a detail screen for a tapped order. The fragment
 * asks ManageOrdersPresenter for the list while the device is online. It shows and hides a
 * blocking progress dialog when the presenter asks. It rebuilds the RecyclerView adapter from
 * orderListData when data arrives and when the fragment starts or resumes. The HomeActivity drawer
 * is locked while the view exists, and is unlocked on teardown after pending requests are dropped.
 */
package com.renladex.greenthumb.ui.manageorders

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.managemarketorders.ProduceOrderDetailsActivity
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProductOrder
import com.renladex.greenthumb.ui.manageorders.ProviderOrders.ProviderOrderAdapter
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast

class ManageOrdersFragment : BaseFragment(), IManageOrderView,
    ProviderOrderAdapter.onProviderOrderClicked {

    /**
     * Picks the detail screen from the stored user type: "2" opens ProduceOrderDetailsActivity,
     * "1" opens OrderDetailsActivity, and any other value ignores the tap; both put the tapped
     * order under the same extra key.
     */
    override fun onClicked(position: Int, data: ProductOrder) {
        if (mAppUtils.userType == "2") {
            println("inside provider manage orders list clicked ")
            val intent = Intent(context!!.applicationContext, ProduceOrderDetailsActivity::class.java)
            intent.putExtra(getString(R.string.clicked_order_key), data)

            startActivity(intent)
        } else if (mAppUtils.userType == "1") {
            println("inside user manage orders list clicked ")
            val intent = Intent(context!!.applicationContext, OrderDetailsActivity::class.java)
            intent.putExtra(getString(R.string.clicked_order_key), data)
            startActivity(intent)
        }
    }

    var layoutManager: LinearLayoutManager? = null
    var providerOrderAdapter: ProviderOrderAdapter? = null
    /**
     * Starts empty so the adapter built in onStart has a list before the first response arrives;
     * each response replaces it rather than adding to it.
     */
    var orderListData: ArrayList<ProductOrder> = arrayListOf()


    // Lazily created loading dialog
    private val dialog: Dialog by lazy {
        // Built on first use, which needs the fragment to be attached to an activity at that
        // moment.
        Dialog(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val proView = inflater.inflate(R.layout.fragment_manage_orders, container, false)
        // Set here because onClicked reads it; living in the companion object, it is shared by
        // every instance of this fragment.
        mAppUtils = AppUtils(proView.context)
        (activity as HomeActivity).setTitle("Manage Orders")
        (activity as HomeActivity).setDrawerLocked(true)
        return proView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (netWorkConnected()) {
            orderFragmentPresenter?.callListProviderOrdersApi()
        } else activity?.let { toast(it, getString(R.string.no_internet)) }
    }

    override fun onOrderListDataFailed(message: String) {
        activity?.let { toast(it, message) }
    }

    override fun onOrderListData(orders: List<ProductOrder>) {
        // The cast throws ClassCastException unless the list the presenter passes is really an
        // ArrayList.
        orderListData = orders as ArrayList<ProductOrder>
        setUpRecyclerView()
    }

    // Show loading dialog
    override fun showLoadingFragment() {
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.show()
    }

    // Hide loading dialog
    override fun hideLoadingFragment() {
        dialog.cancel()
    }

    override fun hidekeyboard() {

    }

    override fun showToast(message: String) {

    }

    companion object {
        lateinit var mAppUtils: AppUtils
    }

    override fun onStart() {
        super.onStart()
        // Binds whatever orderListData holds now, which is the empty initial list or the last
        // response.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        providerOrderAdapter = ProviderOrderAdapter(orderListData, context!!.applicationContext)
        view!!.findViewById<RecyclerView>(R.id.ordersRecyclerView).adapter = providerOrderAdapter
        view!!.findViewById<RecyclerView>(R.id.ordersRecyclerView).layoutManager = layoutManager
        providerOrderAdapter?.setProviderOrderClickListener(this)
    }

    private val orderFragmentPresenter: ManageOrdersPresenter? by lazy {
        // Yields null if the fragment has no activity when first read, and lazy keeps that null,
        // so every later request is skipped.
        activity?.applicationContext?.let { ManageOrdersPresenter(this, it) }
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).setTitle("Manage Orders")
        // When offline, resuming keeps the current list and shows no toast, unlike
        // onActivityCreated.
        if (netWorkConnected()) {
            orderFragmentPresenter?.callListProviderOrdersApi()
            setUpRecyclerView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are cleared first so that no late response calls back into this torn-down
        // view.
        orderFragmentPresenter?.dispose()
        // The dropped answer would have closed the spinner.
        hideLoadingFragment()
        (activity as HomeActivity).setDrawerLocked(false)
    }

}
