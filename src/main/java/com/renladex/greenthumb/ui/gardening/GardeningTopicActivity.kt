/*
 * Shows one gardening topic. onCreate reads the topic passed in the launching intent, shows its
 * title and keeps its subsections in listData. onStart then builds a vertical list adapter over
 * those subsections. The back arrow in the layout returns to the previous screen through onClick.
 */
package com.renladex.greenthumb.ui.gardening

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity

class GardeningTopicActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the intent extra whose key is the topic_data_key string resource, and null when
     * that extra is absent.
     */
    private var gardeningTopic: GardeningData? = null
    var listData: ArrayList<Section> = ArrayList()

    var adapter: TopicDetailAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gardening_topic)

        initData()
        initListeners()
    }

    private fun initListeners() {

        val back: ImageView = findViewById(R.id.imageBackArrow)
        back.setOnClickListener(this)

    }

    private fun initData() {
        gardeningTopic =
            intent?.getSerializableExtra(getString(R.string.topic_data_key)) as GardeningData?

        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = gardeningTopic?.main_title

        // Replaces the initial empty list with the topic's subsections, which the adapter built in
        // onStart then displays.
        listData = gardeningTopic?.subsection_data as ArrayList<Section>
        println("number of subsections ==== " + listData.size)
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreate, so listData already holds the subsections, and each start builds a
        // fresh adapter over them.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        adapter = TopicDetailAdapter(listData, applicationContext)
        val recyclerView = findViewById<RecyclerView>(R.id.gardeningTopicRecyclerView)
        recyclerView.adapter = adapter
        findViewById<RecyclerView>(R.id.gardeningTopicRecyclerView).layoutManager =
            layoutManager
    }

    override fun onClick(v: View?) {

        if (v?.id == R.id.imageBackArrow) {
            super.onBackPressed()
        }

    }
}
