package com.exam.feature.express.presentation

import app.core.Confidence

/** What the express screen asked for: practice of a confidence group (null: all), or the about page. */
sealed interface SettingsItem {
    data class IconSection(val chapterId: Confidence?) : SettingsItem
    data object ListSection : SettingsItem
}
