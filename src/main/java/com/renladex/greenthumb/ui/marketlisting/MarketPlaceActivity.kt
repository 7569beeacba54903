/*
 * Shows produce listings in a two-column grid and lets the user open a listing's detail screen or
 * the search screen. listData is created once. onStart rebuilds the adapter and layout manager
 * around that same list, and onResume, which runs after it, asks the presenter for fresh data when
 * the network is available. Presenter results replace listData's contents in place and then notify
 * the adapter, so the list reference must stay the same object the adapter was given.
 */
package com.renladex.greenthumb.ui.marketlisting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.util.toast

import java.io.Serializable

class MarketPlaceActivity : BaseActivity(), View.OnClickListener, IMarketPlaceView,
    ProduceListAdapter.OnProduceClickedlistener {
    /**
     * Created lazily, so the presenter is first built in onResume when a request is made.
     */
    private val marketPlacePresenter by lazy {
        MarketPlacePresenter(this, this)
    }
    var listData: ArrayList<ProduceListData> = ArrayList()
    var adapter: ProduceListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_place)
        findViewById<TextView>(R.id.tvTitle).text = "Market Place"
        initEventClicks()
    }

    override fun onResume() {
        super.onResume()
        // With no connection, no request is sent and the grid keeps whatever listData already
        // holds.
        if (netWorkConnected())
            marketPlacePresenter.callProduceListApi("")
    }

    private fun initEventClicks() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
        findViewById<View>(R.id.tvSearchLayout).setOnClickListener(this)

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen installs a new adapter over the same
        // listData.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)
        adapter = ProduceListAdapter(listData, applicationContext)
        findViewById<RecyclerView>(R.id.produceListRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.produceListRecyclerView).layoutManager = layoutManager
        // The activity is the adapter's click target, and taps arrive in onClicked below.
        adapter!!.setClickListener(this)
    }

    override fun onProductListData(response: ProduceListResponse) {
        // Clearing and refilling the same instance is required because the adapter keeps a
        // reference to this list rather than a copy.
        listData.clear()
        listData.addAll(response.data)
        println("product name ===== " + response.data.firstOrNull()?.produce_name)
        findViewById<RecyclerView>(R.id.produceListRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onProductListDataFailed(message: String) {
        println("inside produce list error" + message)
        toast(this, message)
    }

    override fun onProductListDataError() {
        toast(this, getString(R.string.default_error))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imageBackArrow -> {
                // Uses the superclass back handling to leave the screen.
                super.onBackPressed()
            }
            R.id.tvSearchLayout -> {
                // Search is opened with a category type extra that tells SearchActivity which kind
                // of listing to search.
                startActivity(Intent(this, SearchActivity::class.java).apply {
                    putExtra("categ_type", "3")
                })
            }
        }
    }

    override fun onClicked(position: Int, data: List<ProduceListData>) {
        println("clicked positon:" + data[position].produce_id)
        // The whole list and the tapped index are both passed, so the detail screen picks the item
        // itself. The "normallist" extra marks where the list came from.
        startActivity(Intent(this, ProduceDetailActivity::class.java).apply {
            putExtra("listtype", "normallist")
            putExtra(getString(R.string.position_key), position)
            putExtra(getString(R.string.data_key), data as Serializable)
        })
    }
}
