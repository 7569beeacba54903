/*
 * Shows gardening topics as a list and opens GardeningTopicActivity for the tapped one. onCreate
 * asks the presenter for content only when the network is connected, and onStart builds the
 * RecyclerView over listData. When data arrives, the full GardeningData records are kept in topics
 * and only their titles and images are copied into listData for display. A tap is matched back to
 * its full record by title, and that record travels on as an intent extra.
 */
package com.renladex.greenthumb.ui.gardening

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.toast

class GardeningActivity : BaseActivity(), IGardeningView,
    GardeningTopicsAdapter.OnGardeningTopicClickedlistener, View.OnClickListener {
    /**
     * The activity serves as both the view that receives callbacks and the Context.
     */
    private val gardeningPresenter by lazy {
        GardeningPresenter(this, this)
    }
    var adapter: GardeningTopicsAdapter? = null
    /**
     * The adapter holds this same list, which is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new rows without replacing the adapter.
     */
    var listData = ArrayList<GardeningTopics>()
    var layoutManager: LinearLayoutManager? = null
    private var topics = ArrayList<GardeningData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gardening)
        findViewById<TextView>(R.id.tvTitle).text = "Gardening"
        if (netWorkConnected()) {
            gardeningPresenter.callGetGardeningContentApi()
        }

    }

    override fun onStart() {
        super.onStart()
        // Each onStart builds a fresh adapter and layout manager over the same listData, so rows
        // already loaded reappear after the activity returns from the background.
        setUpRecyclerView()
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        adapter = GardeningTopicsAdapter(listData, applicationContext)
        findViewById<RecyclerView>(R.id.gardeningRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.gardeningRecyclerView).layoutManager = layoutManager
        adapter!!.setClickListener(this)
    }

    override fun onGardeningDataError(message: String) {
        toast(this,message)
    }

    override fun onGardeningData(topics: List<GardeningData>) {
        this.topics = topics as ArrayList<GardeningData>
        listData.clear()
        topics.forEach {
            listData.add(GardeningTopics(it.main_title,it.image))
        }
        // If data arrives before onStart has created the adapter, this call is skipped, but the
        // rows are already in listData and the adapter built later shows them.
        adapter?.notifyDataSetChanged()
    }

    override fun onGardeningDataFailed(message: String) {
        toast(this,message)
    }

    /**
     * The lookup compares titles: with duplicate titles the first match opens, and when nothing
     * matches the tap does nothing.
     */
    override fun onClicked(position: Int, data: GardeningTopics) {
        topics.forEach {
            if(data.topic == it.main_title){
                val intent = Intent(this,GardeningTopicActivity::class.java)
                // Passing the record as an extra works because GardeningData implements
                // Serializable.
                intent.putExtra(getString(R.string.topic_data_key),it)
                startActivity(intent)
                return
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.imageBackArrow -> {super.onBackPressed()}
        }
    }
}
