// Stand-in for MPAndroidChart's pie data set (the chart library is not served by the registry).
package com.github.mikephil.charting.data

import android.graphics.Color

/** The slices of a pie chart with their colours (slice i takes colour i, repeating). */
class PieDataSet(entries: List<PieEntry>, val label: String) {
    private val values = entries.toList()
    private var colors = intArrayOf(Color.GRAY)

    fun setColors(vararg colors: Int) {
        this.colors = colors.copyOf()
    }

    fun getColor(index: Int): Int = colors[index % colors.size]

    val entryCount: Int get() = values.size

    fun getEntryForIndex(index: Int): PieEntry = values[index]
}
