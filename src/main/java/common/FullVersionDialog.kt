package common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.joda.time.LocalDate
import ray.prawo_jazdy.R

/** The daily streak from the main menu's streak icon: the days in a row, and whether today counts. */
class FullVersionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val days = StreakCalculator.streakLength(ctx)
        val today = if (StreakCalculator.isPassed(ctx, LocalDate.now())) R.string.daily_streak_today_passed else R.string.daily_streak_today_not_passed
        return AlertDialog.Builder(ctx)
            .setTitle(resources.getQuantityString(R.plurals.daily_streak_days, days, days))
            .setMessage(today)
            .setPositiveButton(R.string.OK, null)
            .create()
    }
}
