// Stand-in for MPAndroidChart's Entry, BubbleEntry, BubbleDataSet and BubbleData: plain holders of the entries.
package com.github.mikephil.charting.data

import android.graphics.Color

open class Entry(val x: Float, val y: Float)

class BubbleEntry(x: Float, y: Float, val size: Float) : Entry(x, y)

class BubbleDataSet(values: List<BubbleEntry>?, label: String) {
    val entries = ArrayList<BubbleEntry>(values.orEmpty())
    var color = Color.GRAY
    var highLightColor = Color.BLACK
    var highlightCircleWidth = 0f
    fun addEntry(e: BubbleEntry) { entries.add(e) }
    fun setDrawValues(enabled: Boolean) {}
}

class BubbleData {
    val dataSets = ArrayList<BubbleDataSet>()
    fun addDataSet(set: BubbleDataSet) { dataSets.add(set) }
    fun setDrawValues(enabled: Boolean) {}
    /**
     * Does nothing here; MPAndroidChart's version recalculates the data's minimum and maximum
     * values.
     */
    fun notifyDataChanged() {}
}
