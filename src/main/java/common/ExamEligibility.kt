package common

import android.app.Activity
import android.view.View
import androidx.core.content.edit

/**
 * Whether the user is ready for the exam: once the express revision counts at least [READY_SHARE]
 * of the questions as known perfectly or well, the result screen shows its banner, once.
 */
class ExamEligibility(private val activity: Activity) {
    fun isReady(): Boolean {
        val stats = QuestionStatsStore.get(activity)
        val total = QuestionRepository.getAll().size
        val known = stats.questionsCount(QuestionStatsStore.TOP_LEVEL) + stats.questionsCount(QuestionStatsStore.TOP_LEVEL - 1)
        return total > 0 && known >= READY_SHARE * total
    }

    /** The [banner] to show over the result when the user is ready and has not seen it; else null. */
    fun showBanner(banner: View?): View? {
        val prefs = prefs(activity)
        if (banner == null || prefs.getBoolean(PREF_BANNER_SHOWN, false) || !isReady()) return null
        prefs.edit { putBoolean(PREF_BANNER_SHOWN, true) }
        banner.setVisible(true)
        return banner
    }

    companion object {
        const val READY_SHARE = 0.9f
        private const val PREF_BANNER_SHOWN = "pref_exam_ready_banner_shown"
    }
}
