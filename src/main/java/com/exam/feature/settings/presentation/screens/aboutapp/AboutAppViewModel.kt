/*
 * Builds the about-screen info once, taking a snapshot of the current app version when the view
 * model is created.
 */
package com.exam.feature.settings.presentation.screens.aboutapp

import androidx.lifecycle.ViewModel
import app.core.AboutAppInfo
import app.core.AppInfo

class AboutAppViewModel(appInfo: AppInfo) : ViewModel() {
    val aboutAppInfo = AboutAppInfo(version = appInfo.versionFlow.value)
}
