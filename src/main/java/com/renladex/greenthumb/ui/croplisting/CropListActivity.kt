/*
 * Shows the crop list in a two-column grid and opens the detail screen when a crop is tapped.
 * onCreate asks CropListPresenter for the list only when a network is connected. The presenter
 * answers through the ICropListView callbacks, which refill listData in place and replay the grid
 * animation. onStart builds a new adapter each time, but over the same listData, so crops already
 * loaded still show after returning to this screen.
 */
package com.renladex.greenthumb.ui.croplisting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.cropdetail.CropDetailActivity
import kotlinx.android.synthetic.main.activity_crop_listing.*
import java.io.Serializable

class CropListActivity : BaseActivity(),
    ICropListView, View.OnClickListener, CropListAdapter.OnCropClickedlistener {


    private val croplistingPresenter: CropListPresenter by lazy { CropListPresenter(this, this) }
    var adapter: CropListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Each adapter made in setUpRecyclerView gets this same list, so refilling it in place changes
     * the grid without building a new adapter.
     */
    var listData: ArrayList<CropListData> = ArrayList()
    var favourableMonths = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_listing)
        tvTitle.text = "Crops"

        initEventClicks()
        // With no connection, no request is made and the grid stays empty until the next onCreate.
        if (netWorkConnected())
            croplistingPresenter.callCropListApi()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        setUpRecyclerView()

    }

    private fun setUpRecyclerView() {

        layoutManager = GridLayoutManager(this, 2)
        adapter = CropListAdapter(listData, applicationContext)
        cropListRecyclerView.adapter = adapter
        cropListRecyclerView.layoutManager = layoutManager
        adapter!!.setClickListener(this)
    }


    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
    }

    override fun onCropListData(response: CropListResponse) {
        println("inside crop list success" + response)
        // Clearing first means a repeated response replaces the entries rather than adding to
        // them.
        listData.clear()
        listData.addAll(response.data)
        cropListRecyclerView.adapter?.notifyDataSetChanged()
        runLayoutAnimation(cropListRecyclerView)

    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_right)
        recyclerView.layoutAnimation = controller
        // A new layout animation only plays on the next layout pass. Notifying the data change and
        // then scheduling the animation makes the refilled items slide in again.
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    override fun onCropListDataFailed(message: String) {
        println("inside crop list error" + message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCropListDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Passes the tapped index together with the whole list, not just the one item.
     */
    override fun onClicked(position: Int, data: List<CropListData>) {
        println("clicked positon:" + (data[position]).crop_id)
        val intent = Intent(this, CropDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("data", data as Serializable)

        startActivity(intent)
    }
}
