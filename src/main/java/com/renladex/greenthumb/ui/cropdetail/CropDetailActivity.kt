/*
 * Shows one crop chosen from a list passed in the launching intent: header views, a list of detail
 * rows and a bubble chart of growth weeks. onCreate wires listeners and builds the presenter,
 * reads the intent extras, draws an empty chart, then asks the presenter for chart data by crop
 * id. The presenter answers through onSuccess, which refills graphData and redraws the chart.
 * onStart builds the detail list from cropDetails, which setData has already filled. Tapping a
 * bubble opens a dialog for the stage found by that bubble's x value.
 */
package com.renladex.greenthumb.ui.cropdetail

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BubbleData
import com.github.mikephil.charting.data.BubbleDataSet
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.croplisting.CropDetails
import com.renladex.greenthumb.ui.croplisting.CropListData
import kotlinx.android.synthetic.main.activity_crop_detail.*

import java.util.ArrayList
import java.util.Arrays

class CropDetailActivity : BaseActivity(), View.OnClickListener, OnChartValueSelectedListener, ICropDetailView {

    var position: Int = 0
    var cropId: String = ""
    var count: Int = 1
    lateinit var cropDetails: ArrayList<CropDetails>
    var layoutManager: LinearLayoutManager? = null
    var adapter: CropDetailAdapter? = null
    lateinit var detaildata: ArrayList<CropListData>
    lateinit var favourable_months: ArrayList<String>
    /**
     * Starts empty so setupGraph can run before any response; onSuccess clears and refills this
     * same list.
     */
    var graphData: ArrayList<CropDetailData> = arrayListOf()
    lateinit var cropDetailPresenter: CropDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_detail)
        // Order matters: init creates cropDetailPresenter and setData sets cropId, and both are
        // used by the getGraphData call below.
        init()
        setData()
        setupGraph()
        cropDetailPresenter.getGraphData(cropId)
    }

    private fun setupGraph() {
        bubble_chart.description.text = ""
        bubble_chart.setTouchEnabled(true)
        bubble_chart.isDragEnabled = true
        bubble_chart.setScaleEnabled(true)
        bubble_chart.setPinchZoom(true)
        bubble_chart.setDrawGridBackground(false)

        bubble_chart.axisRight.isEnabled = false
        bubble_chart.setHighlightPerDragEnabled(false)

        val xAxis = bubble_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawLabels(true)
        xAxis.setAxisMinValue(0f)
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(true)

        val yAxis = bubble_chart.axisLeft
        yAxis.granularity = 1f
        yAxis.setAxisMinValue(0f)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(android.R.color.black)

        // The set starts with no entries and is filled below; its legend label is empty.
        var bubbleEntryList = BubbleDataSet(null, "")
        bubbleEntryList.highLightColor = resources.getColor(R.color.colorDarkGreen)
        bubbleEntryList.highlightCircleWidth = 0f
        bubbleEntryList.color = resources.getColor(R.color.colorDarkGreen)
        var data: BubbleData = BubbleData()
        // With no graph data yet, the chart is given one data set with no entries.
        if (graphData.size > 0) {
            for (graph in graphData) {
                val x = graph.week_no.toFloat()
                // Both x and y are the week number, so bubbles lie on a diagonal. Size grows with
                // the week, e.g. week 5 gives 5 * 0.02 = 0.1, while week 0 gets 0.01 instead of 0.
                var size: Float = if (x == 0.toFloat()) 0.01F else (x * 0.02).toFloat()
                bubbleEntryList.addEntry(BubbleEntry(x, x, size))
            }
            // Invisible trailing bubble extends the axes one step past the last entry
            bubbleEntryList.addEntry(BubbleEntry((graphData.size + 1).toFloat(),(graphData.size + 1).toFloat(),0F))
        }
        data.setDrawValues(false)
        bubbleEntryList.setDrawValues(false)
        data.addDataSet(bubbleEntryList)

        bubble_chart.data = data
        // Recomputes the data's bounds before the chart is told to redraw with them.
        data.notifyDataChanged()
        bubble_chart.notifyDataSetChanged()
        bubble_chart.invalidate()
    }


    private fun setData() {
        position = intent.getIntExtra("position", 0)
        // The "data" extra must be an ArrayList of CropListData, and "position" (default 0) must
        // index into it, or the get calls below throw.
        detaildata = intent.getSerializableExtra("data") as ArrayList<CropListData>
        cropId = detaildata.get(position).crop_id
        favourable_months = detaildata.get(position).favourable_months as ArrayList<String>
        cropDetails = detaildata.get(position).crop_details
        if (detaildata.get(position).crop_image != null) {
            Glide.with(this)
                .load(detaildata.get(position).crop_image)
                .into(imgCropDetail)
        }
        if (detaildata.get(position).crop_name != null) {
            tvCropDetailName.text = detaildata.get(position).crop_name
        }
        // A null or empty botanical name leaves the text blank; otherwise it is wrapped, e.g.
        // "Oryza sativa" becomes "(Oryza sativa)".
        if (detaildata.get(position).botanical_name.equals(null)) {
            tvCropBotanicalName.text = ""
        } else {
            if (!detaildata.get(position).botanical_name.equals("")) {
                tvCropBotanicalName.text = "(" + detaildata.get(position).botanical_name + ")"
            } else {
                tvCropBotanicalName.text = ""
            }
        }
        if (detaildata.get(position).favourable_months != null) {
            // Arrays.toString gives "[Jan, Feb]"; removing the brackets leaves "Jan, Feb".
            tvFavourableMonths.text =
                Arrays.toString(favourable_months.toArray()).replace("[", "").replace("]", "")
        }

        if (detaildata.get(position).crop_desc != null) {
            val crop_desc = detaildata.get(position).crop_desc
            // The description is trimmed and parsed as HTML, so its tags show as styled text.
            tvCropDetailDesc.text = Html.fromHtml(crop_desc.trim())
        }
    }

    private fun init() {
        imageBackArrow.setOnClickListener(this)
        bubble_chart.setOnChartValueSelectedListener(this)
        cropDetailPresenter = CropDetailPresenter(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the adapter and layout manager are rebuilt each time the
        // screen comes back into view.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        adapter = CropDetailAdapter(cropDetails, applicationContext)
        cropDetailRecyclerView.adapter = adapter
        cropDetailRecyclerView.layoutManager = layoutManager
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        var dialog = Dialog(this)
        var view = LayoutInflater.from(this).inflate(R.layout.crop_graph_popup,null,false)
        // The bubble's x value, truncated to an Int, is the index given to the presenter; with no
        // entry the index is null.
        var crop = cropDetailPresenter.getPopupData(graphData,index = e?.x?.toInt())
        // If no stage is found, crop is null and the text reads "null" after the label.
        view.findViewById<TextView>(R.id.stage_name).setText("Stage Name : " + crop?.stage_name)
        view.findViewById<TextView>(R.id.fertilizer).setText("Fertilizer & Pesticides : " + crop?.fertilizers)
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onNothingSelected() {

    }

    /**
     * Called by the presenter with the fetched chart data; the old points are dropped before the
     * new ones are added.
     */
    override fun onSuccess(response: CropDetailResponse) {
        graphData.clear()
        graphData.addAll(response.data)
        setupGraph()
    }

    /**
     * Errors are ignored; the chart keeps whatever it last showed.
     */
    override fun onError(message: String?) {

    }
}
