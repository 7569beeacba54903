/*
 * Lists the signed-in user's own produce in a two-column grid and opens either a listing's detail
 * screen or the add-produce screen. onCreateView sets the title, locks the drawer and creates the
 * shared AppUtils. onStart attaches a fresh adapter over listData, and onResume requests the
 * user's list. The presenter callbacks then refill listData and refresh the grid.
 */
package com.renladex.greenthumb.ui.mymarketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.marketlisting.IMarketPlaceView
import com.renladex.greenthumb.ui.marketlisting.MarketPlacePresenter
import com.renladex.greenthumb.ui.marketlisting.ProduceDetailActivity
import com.renladex.greenthumb.ui.marketlisting.ProduceListData
import com.renladex.greenthumb.ui.marketlisting.ProduceListResponse
import com.renladex.greenthumb.ui.mymarketplace.addproduce.AddProduceActivity
import com.renladex.greenthumb.util.AppUtils

import java.io.Serializable
import java.util.ArrayList

class ManageMarketPlaceFragment : BaseFragment(), IMarketPlaceView,
    ManageMarketPlaceAdapter.OnProduceClickedlistener {
    companion object {
        /**
         * Set in onCreateView and read in onResume to get the user id. As a companion member it is
         * shared by every instance, and reading it before the first onCreateView throws.
         */
        lateinit var mAppUtils: AppUtils
    }

    var layoutManager: GridLayoutManager? = null
    var adapter: ManageMarketPlaceAdapter? = null
    /**
     * Each adapter gets this same list, so the items survive the adapter being rebuilt in onStart.
     */
    var listData: ArrayList<ProduceListData> =
        ArrayList()
    /**
     * Built on first use in onResume. lazy keeps its first result, so if there was no activity at
     * that moment it stays null.
     */
    private val myMarketPlaceFragmentPresenter by lazy {
        activity?.applicationContext?.let { MarketPlacePresenter(this, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        val v = inflater.inflate(R.layout.fragment_manage_market_place, container, false)
        (activity as HomeActivity).title = "My Market Place"
        (activity as HomeActivity).setDrawerLocked(true)
        mAppUtils = AppUtils(v.context)
        v.findViewById<FloatingActionButton>(R.id.floatingButtonAddMarketProduce).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(context, AddProduceActivity::class.java)
                startActivity(intent)
            }

        })

        return v
    }

    override fun onStart() {
        super.onStart()

        setUpRecyclerView()

    }

    /**
     * Runs on every onStart. The new adapter wraps the existing listData, so the items loaded last
     * show at once, before onResume reloads them.
     */
    private fun setUpRecyclerView() {
        layoutManager =
            GridLayoutManager(context, 2)

        adapter =
            ManageMarketPlaceAdapter(
               listData,
                context
            )

        requireView().findViewById<RecyclerView>(R.id.manageProduceListRecyclerView).adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.manageProduceListRecyclerView).layoutManager =
            layoutManager

        adapter!!.setClickListener(this)

    }

    override fun showToast(message: String) {


    }


    override fun hidekeyboard() {
    }

    override fun onResume() {
        println("onresume:")
        super.onResume()
        (activity as HomeActivity).title = "My Market Place"
        // No request is made when netWorkConnected is false, and the grid keeps its current items.
        if (netWorkConnected()) {
            if (myMarketPlaceFragmentPresenter != null) {
                myMarketPlaceFragmentPresenter!!.callProduceListApi(mAppUtils.getUserId().toString())
            }
        }
    }

    override fun onProductListData(response: ProduceListResponse) {
        println("inside produce list success" + response)
        // Clearing first makes the new response replace the old items rather than append to them.
        // The attached adapter shares listData, so notifying it is enough to redraw.
        listData.clear()
        println("size" + listData.size)
        listData.addAll(response.data)
        println("listdata" + listData.size)
        (requireView().findViewById<RecyclerView>(R.id.manageProduceListRecyclerView).adapter as ManageMarketPlaceAdapter).notifyDataSetChanged()

    }

    override fun onProductListDataFailed(message: String) {
        println("inside produce list failure" + message)
        // A failure empties the grid so that listings from an earlier load do not stay on screen.
        listData.clear()
        (requireView().findViewById<RecyclerView>(R.id.manageProduceListRecyclerView).adapter as ManageMarketPlaceAdapter).notifyDataSetChanged()
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike the failure path, this leaves listData and the grid unchanged.
     */
    override fun onProductListDataError() {
        println("inside list query error")
        Toast.makeText(
            context,
            resources.getString(R.string.default_error),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onClicked(position: Int,data: List<ProduceListData>) {
        println("clicked manage market pos:$position")
        val intent = Intent(context, ProduceDetailActivity::class.java)
        intent.putExtra("listtype","mylist")
        intent.putExtra(getString(R.string.position_key), position)
        // The cast holds for the ArrayList the adapter passes.
        intent.putExtra(getString(R.string.data_key),  data as Serializable)

        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A safe call, because the lazy presenter may be null. The drawer lock set in onCreateView
        // is released below.
        myMarketPlaceFragmentPresenter?.dispose()
        // The dropped answer would have closed the spinner.
        hideLoading()
        (activity as HomeActivity).setDrawerLocked(false)

    }
}
