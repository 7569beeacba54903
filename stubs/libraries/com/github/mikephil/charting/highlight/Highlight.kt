// Stand-in for MPAndroidChart's Highlight: the tapped value's x, y and data set index.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
