/*
 * Nested objects give Compose code Res.drawable.x and Res.string.x names that point to the
 * generated R ids. Some names differ from their resources, such as statusIcon for ic_daily_streak
 * and exam for home_exam.
 */
package app.core

/** Resource ids in the form Res.drawable.x / Res.string.x that the Compose screens use. */
object Res {
    object drawable {
        val clip = R.drawable.ic_clip
        val status = R.drawable.ic_status
        val ic_done = R.drawable.ic_done
        val ic_thumbs_up = R.drawable.ic_thumbs_up
        val ic_party = R.drawable.ic_party
        val learning_background = R.drawable.learning_background
        val statusIcon = R.drawable.ic_daily_streak
    }

    object string {
        val your_plan_for_success = R.string.your_plan_for_success
        val change_date = R.string.change_date
        val change_roadmap = R.string.change_roadmap
        val exam = R.string.home_exam
    }
}
