// Stand-in for MPAndroidChart's pie data (the chart library is not served by the registry).
package com.github.mikephil.charting.data

/** What a pie chart shows: one data set. */
class PieData(val dataSet: PieDataSet)
