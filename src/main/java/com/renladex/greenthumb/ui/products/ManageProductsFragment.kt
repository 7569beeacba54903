/*
 * Shows this provider's products in a two-column grid, reloads them on each resume while online,
 * and opens the detail or add-product screens on taps. listData is the one list shared with the
 * adapter. A successful load clears and refills it in place, and a failed load empties it, each
 * followed by notifyDataSetChanged. The presenter is created lazily with this fragment as its view
 * and is disposed when the view is destroyed.
 */
package com.renladex.greenthumb.ui.products

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.products.addproduct.AddProductActivity
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.products.productlisting.IProductListView
import com.renladex.greenthumb.ui.products.productlisting.ProductListAdapter
import com.renladex.greenthumb.ui.products.productlisting.ProductListData
import com.renladex.greenthumb.ui.products.productlisting.ProductListPresenter
import com.renladex.greenthumb.ui.products.productlisting.ProductListResponse
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.toast
import java.io.Serializable

//Layout  : fragment_manage_products.xml
//Clicks  : Each cell of recycler view --> navigate to Product Detail Activity
//Add Product button to Add a new Product ---> navigates to Add Product Activity
//Role of Recycler view : Recycler View shows  Product List of all products of this provider
class ManageProductsFragment : BaseFragment(), IProductListView, View.OnClickListener,
    ProductListAdapter.OnProductClickedlistener {
    var adapter: ProductListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Lazy, so the context is first read in onResume, after the fragment is attached; context!!
     * would throw if this were first touched while detached.
     */
    private val productlistingPresenter: ProductListPresenter by lazy {
        ProductListPresenter(this, context!!.applicationContext)
    }
    var listData: ArrayList<ProductListData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAppUtils = AppUtils(context!!)
        initEventClicks()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each time a new adapter and layout manager wrap the same
        // listData. Because onStart comes before onResume, the adapter is attached before any
        // reload result arrives.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // Span count 2: positions 0 and 1 fill the first row, and positions 2 and 3 fill the
        // second.
        layoutManager = GridLayoutManager(context!!.applicationContext, 2)
        adapter = ProductListAdapter(listData, context!!.applicationContext)
        getView()!!.findViewById<RecyclerView>(R.id.productListRecyclerViewFragment).adapter =
            adapter
        getView()!!.findViewById<RecyclerView>(R.id.productListRecyclerViewFragment).layoutManager =
            layoutManager
        adapter!!.setClickListener(this)
    }

    companion object {
        /**
         * Shared by every instance. It is assigned in onCreateView and again in onActivityCreated,
         * and onResume reads the user id from it.
         */
        lateinit var mAppUtils: AppUtils
    }

    private fun initEventClicks() {
        // Needs the view returned by onCreateView, so it is called from onActivityCreated rather
        // than onCreate.
        getView()!!.findViewById<FloatingActionButton>(R.id.fabAddProduct).setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_manage_products, container, false)
        (activity as HomeActivity)?.setTitle("My Products")
        (activity as HomeActivity).setDrawerLocked(true)
        mAppUtils = AppUtils(view.context)
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity)?.setTitle("My Products")
        // When offline, no request is made and the grid keeps whatever it last showed.
        if (netWorkConnected()) {
            productlistingPresenter.callProductListApi(
                mAppUtils.getUserId().toString(),
                "",
                ""
            )
        }
    }

    override fun showToast(message: String) {
    }

    override fun hidekeyboard() {

    }

    override fun setCategory(categories: List<CategoryData>) {
    }

    override fun setProviderCategory(categories: List<CategoryData>) {
    }

    override fun onDataError(message: String) {
    }

    override fun onProductListData(response: ProductListResponse) {
        println("inside product list success" + response)
        // Clearing first means that repeated resumes replace the products instead of appending
        // copies.
        listData.clear()
        listData.addAll(response.data)
        (view!!.findViewById<RecyclerView>(R.id.productListRecyclerViewFragment).adapter as ProductListAdapter).notifyDataSetChanged()
    }

    override fun onProductListDataFailed(message: String) {
        println("inside product list error" + message)
        // Emptying the list here hides products that an earlier successful load had shown.
        listData.clear()
        (view!!.findViewById<RecyclerView>(R.id.productListRecyclerViewFragment).adapter as ProductListAdapter).notifyDataSetChanged()
        activity?.let { toast(it, message) }
    }

    /**
     * Unlike the failed case, this leaves the list as it was.
     */
    override fun onProductListDataError() {
        activity?.let { toast(it, getString(R.string.default_error)) }
    }

    override fun onClicked(position: Int, data: List<ProductListData>) {
        println("clicked positon:" + data[position].product_id)
        val intent = Intent(context!!.applicationContext, ProductDetailActivity::class.java)
        intent.putExtra("position", position)
        // The whole list is sent with the clicked index, so the detail screen can find the item at
        // position.
        intent.putExtra("data", data as Serializable)
        // Tells the detail screen which screen opened it, under the key stored in sender_key.
        intent.putExtra(
            getString(R.string.sender_key),
            getString(R.string.manage_products_fragment)
        )
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        // Only the add button has this listener registered, so any other id does nothing.
        when (v?.id) {
            R.id.fabAddProduct -> {
                startActivity(Intent(context!!, AddProductActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The result callbacks dereference view!!, so the presenter is disposed here, once the
        // view is gone.
        productlistingPresenter.dispose()
        // The dropped answer would have closed the spinner.
        hideLoading()
    }
}
