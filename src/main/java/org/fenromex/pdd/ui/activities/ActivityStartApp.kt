package org.fenromex.pdd.ui.activities

import android.content.Context

/**
 * The launcher activity (Hilt_ActivityStartApp, DaggerAppComponent's injectActivityStartApp) is
 * written with the injection component (issue 13); this holds only the call ExamApp.onCreate
 * makes, so that the start compiles and runs until then.
 */
class ActivityStartApp {
    companion object {
        /**
         * Whether the start flow runs in this process, which decides ExamApp's initAnalytics() in
         * non-test builds. Its rule belongs to the launcher (issue 13); until then: false.
         */
        fun shouldStart(context: Context): Boolean = false
    }
}
