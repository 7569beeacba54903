// Stand-in for MPAndroidChart's BubbleChart: keeps its data, draws each bubble as a filled circle, reports taps.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BubbleData
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class BubbleChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = Description()
    var isDragEnabled = true
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: BubbleData? = null
    private var touchEnabled = true
    private var listener: OnChartValueSelectedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pad = 16 * resources.displayMetrics.density

    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }
    /**
     * These setters do nothing in this stub, unlike MPAndroidChart, where they turn scaling, pinch
     * zoom, the grid background and highlight-on-drag on or off.
     */
    fun setScaleEnabled(enabled: Boolean) {}
    fun setPinchZoom(enabled: Boolean) {}
    fun setDrawGridBackground(enabled: Boolean) {}
    fun setHighlightPerDragEnabled(enabled: Boolean) {}
    /**
     * This does nothing here; in MPAndroidChart it recomputes the chart's value ranges after the
     * data changes.
     */
    fun notifyDataSetChanged() {}
    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) { listener = l }

    private fun entries() = data?.dataSets.orEmpty().flatMap { it.entries }

    /** Pixel centre of [e]: each axis spans from its minimum (else the smallest entry) to the largest entry. */
    fun getPosition(e: Entry): PointF {
        val all = entries()
        val x0 = xAxis.min ?: all.minOf { it.x }
        val y0 = axisLeft.min ?: all.minOf { it.y }
        val xSpan = (all.maxOf { it.x } - x0).takeIf { it > 0 } ?: 1f
        val ySpan = (all.maxOf { it.y } - y0).takeIf { it > 0 } ?: 1f
        return PointF(pad + (e.x - x0) / xSpan * (width - 2 * pad), height - pad - (e.y - y0) / ySpan * (height - 2 * pad))
    }

    private fun radius(e: BubbleEntry): Float {
        val maxSize = entries().maxOf { it.size }
        return if (maxSize > 0) sqrt(e.size / maxSize) * min(width, height) / 10 else 0f
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.BLACK
        canvas.drawLine(pad, pad, pad, height - pad, paint)
        canvas.drawLine(pad, height - pad, width - pad, height - pad, paint)
        for (set in data?.dataSets.orEmpty()) {
            paint.color = set.color
            for (e in set.entries) getPosition(e).let { canvas.drawCircle(it.x, it.y, radius(e), paint) }
        }
    }

    /**
     * Only a finger lift is handled, as a tap; unlike MPAndroidChart, dragging and zooming are
     * never done.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) {
            performClick()
            data?.dataSets.orEmpty().forEachIndexed { i, set ->
                for (e in set.entries) {
                    val p = getPosition(e)
                    val r = radius(e)
                    if (r > 0 && hypot(p.x - event.x, p.y - event.y) <= max(r, pad)) {
                        listener?.onValueSelected(e, Highlight(e.x, e.y, i))
                        return true
                    }
                }
            }
            listener?.onNothingSelected()
        }
        return true
    }
}
