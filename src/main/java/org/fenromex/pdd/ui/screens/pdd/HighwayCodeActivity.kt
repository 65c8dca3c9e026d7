/*
 * Hosts the highway-code browser as a single Compose navigation screen. Back closes the activity,
 * each chapter tap is logged, and every return to the foreground logs a content-opened event and a
 * screen name.
 */
package org.fenromex.pdd.ui.screens.pdd

import android.os.Bundle
import androidx.activity.compose.setContent
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.Navigation
import org.fenromex.pdd.ui.activities.base.ExamActivity

class HighwayCodeActivity : ExamActivity() {

    override val screenName: String
        get() = "highway_code"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ExamTheme {
                Navigation(
                    onBackClick = { finish() },
                    onItemClick = { chapter ->
                        ExamAnalytics.instance.logHighwayCodeChapterOpened(chapter)
                    },
                )
            }
        }
    }

    /**
     * Runs on every resume, including a return from another app or screen, so these events can
     * outnumber activity creations.
     */
    override fun onResume() {
        super.onResume()
        val analytics = ExamAnalytics.instance
        analytics.logHighwayCodeContentOpened()
        analytics.trackScreenName("hwc_content")
    }
}
