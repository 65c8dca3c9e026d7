// Stand-in for MPAndroidChart's pie entry (the chart library is not served by the registry).
package com.github.mikephil.charting.data

/** One slice of a pie chart: its value. */
class PieEntry(var y: Float)
