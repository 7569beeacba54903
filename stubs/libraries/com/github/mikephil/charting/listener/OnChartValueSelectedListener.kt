// Stand-in for MPAndroidChart's OnChartValueSelectedListener: told when a tap hits a value or none.
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)
    fun onNothingSelected()
}
