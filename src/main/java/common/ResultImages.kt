package common

import android.content.Context
import androidx.core.content.edit
import ray.prawo_jazdy.R

/**
 * The pictures of the result screen: a few for each kind of result (0 failed, 1 passed, 2 fewer
 * than half right), shown in turn.
 */
object ResultImages {
    private const val PREF_NEXT_IMAGE = "pref_result_image_turn"

    private val images = arrayOf(
        intArrayOf(R.drawable.il_result_failed, R.drawable.il_result_failed_alt),
        intArrayOf(R.drawable.il_result_passed, R.drawable.il_result_passed_alt),
        intArrayOf(R.drawable.il_result_below_threshold, R.drawable.il_result_challenge_failed),
    )

    fun pick(ctx: Context?, resultId: Int): Int {
        val choice = images[resultId]
        return choice[prefs(ctx!!).getInt(PREF_NEXT_IMAGE, 0) % choice.size]
    }

    /** The next result shows the next picture of its kind. */
    fun next(ctx: Context?) {
        val prefs = prefs(ctx!!)
        prefs.edit { putInt(PREF_NEXT_IMAGE, prefs.getInt(PREF_NEXT_IMAGE, 0) + 1) }
    }
}
