/*
 * Shows one farm picked from a list passed in the launching intent. The farm's title comes from
 * that list, and its crop details are fetched through the presenter each time the screen resumes
 * with a network connection. The fetched records go into one list shared by two horizontal
 * adapters, an image strip and a card strip, so one refill followed by two notifications updates
 * both. Taps on crop cards, the expenditure and product-data buttons and the back arrow open other
 * screens or go back.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.myfarm.cropeconomics.FarmCropDetailActivity
import com.renladex.greenthumb.ui.myfarm.farmexpenditure.FarmExpenditureActivity
import com.renladex.greenthumb.ui.myfarm.farmlisting.FarmListData
import com.renladex.greenthumb.ui.myfarm.productdatasheet.ProductDatasheetActivity

import kotlinx.android.synthetic.main.activity_farm_detail.*

import java.io.Serializable

class FarmDetailActivity : BaseActivity(), IFarmDetailView,
    FarmCropsViewPagerAdapter.OnClickedlistener, View.OnClickListener {


    /**
     * Index of the chosen farm in the passed-in list; it is 0 when the extra is absent.
     */
    var position = 0
    lateinit var farmDetailPresenter: FarmDetailPresenter
    var layoutManager: LinearLayoutManager? = null
    var viewPagerlayoutManager: LinearLayoutManager? = null
    var adapter: FarmDetailAdapter? = null
    var viewPagerAdapter: FarmCropsViewPagerAdapter? = null
    var handler: Handler? = null
    private var page = 0
    private var listdata = ArrayList<FarmListData>()
    /**
     * Backs both adapters, so it must be changed in place with clear and addAll. Assigning a new
     * list would leave the adapters showing the old one.
     */
    private var detaildata = ArrayList<FarmDetailData>()
    private var farmCropData = ArrayList<FarmDetailData>()
    var farm_id = ""
    var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_detail)
        // setData must run after setContentView because it writes to the synthetic tvTitle view.
        // init must run before onResume uses the lateinit presenter.
        setData()
        init()
        initEventClicks()
    }

    private fun initEventClicks() {
        btnFarmExpenditure.setOnClickListener(this)
        btnProductData.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The adapters are rebuilt on every start but wrap the same detaildata, so records loaded
        // earlier show again before a new request returns.
        setUpRecyclerView()
        setUpViewPager()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = FarmDetailAdapter(detaildata, applicationContext)
        farmDetailRecyclerView.adapter = adapter
        farmDetailRecyclerView.layoutManager = layoutManager
    }

    private fun setUpViewPager() {
        println("inside set up view pager adapter")
        viewPagerlayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewPagerAdapter = FarmCropsViewPagerAdapter(detaildata, applicationContext)

        farmCropViewPagerRecyclerView.adapter = viewPagerAdapter
        farmCropViewPagerRecyclerView.layoutManager = viewPagerlayoutManager
        viewPagerAdapter!!.setClickListener(this)
    }

    private fun setData() {
        position = intent.getIntExtra("position", 0)
        // Expects the full farm list under "data" and the selected index under "position". The id
        // and name of that entry drive the API call and the title.
        listdata = intent.getSerializableExtra("data") as ArrayList<FarmListData>
        val detail = listdata[position]
        farm_id = detail.id
        title = detail.farm_name
        tvTitle.text = title
    }

    override fun onResume() {
        super.onResume()
        if (netWorkConnected()) {
            farmDetailPresenter.callFarmDetailApi(farm_id = farm_id)
        }
    }

    private fun init() {
        farmDetailPresenter = FarmDetailPresenter(this, this)
    }

    override fun onFarmDetailData(response: FarmDetailResponse) {
        println("inside farm detail success$response")
        detaildata.clear()
        detaildata.addAll(response.data)
        farmDetailRecyclerView.adapter?.notifyDataSetChanged()
        farmCropViewPagerRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onFarmDetailDataFailed(message: String) {
        println("inside farm detail error$message")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFarmDetailDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    override fun onClicked(position: Int, data: List<FarmDetailData>) {
        println("clicked on position:$position")
        val intent = Intent(this, FarmCropDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("farmId", farm_id)
        // The whole crop list is sent along with the tapped index, so the next screen picks the
        // record itself.
        intent.putExtra("data", data as Serializable)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btnFarmExpenditure -> {
                println("farmid exp:$farm_id")
                val intent = Intent(this, FarmExpenditureActivity::class.java)
                // The key is "farmId" here and for crop detail but "farm_id" for the product
                // datasheet, so each receiving screen must read its own key.
                intent.putExtra("farmId", farm_id)
                startActivity(intent)
            }

            R.id.btnProductData -> {
                println("passing farmid  ===== $farm_id")
                println("farmid:$farm_id")
                val intent = Intent(this, ProductDatasheetActivity::class.java)
                intent.putExtra("farm_id", farm_id)
                startActivity(intent)
            }

            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
        }
    }
}
