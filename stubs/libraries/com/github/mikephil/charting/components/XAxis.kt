// Stand-in for MPAndroidChart's components Description, AxisBase, XAxis and YAxis: plain holders of the settings the app makes.
package com.github.mikephil.charting.components

import android.graphics.Color

class Description { var text = "" }

open class AxisBase {
    var isEnabled = true
    var granularity = 1f
    var textColor = Color.BLACK
    internal var min: Float? = null
    fun setDrawLabels(enabled: Boolean) {}
    fun setDrawGridLines(enabled: Boolean) {}
    fun setAxisMinValue(min: Float) { this.min = min }
}

class XAxis : AxisBase() {
    var position = XAxisPosition.BOTTOM
    enum class XAxisPosition { BOTTOM }
}

class YAxis : AxisBase()
