package com.exam.feature.result.presentation

import android.graphics.Bitmap

/** What the result screen asks its activity to do: close, share the captured [Stats] picture, open the test settings. */
sealed class SettingsListItemModel {
    data object Close : SettingsListItemModel()
    class Stats(val bitmap: Bitmap) : SettingsListItemModel()
    data object Settings : SettingsListItemModel()
}
