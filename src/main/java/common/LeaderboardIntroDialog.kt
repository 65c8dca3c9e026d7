/*
 * Writes the shown flag before building the alert, and wasShown reads the same key, so callers can
 * check it before showing the dialog again.
 */
package common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import ray.prawo_jazdy.R

/** Introduces the leaderboards; shown once (it counts as shown once it is created). */
class LeaderboardIntroDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is written on every creation, including recreation after rotation; commit
        // blocks until the value is stored.
        prefs(requireContext()).edit(commit = true) { putBoolean(PREF_SHOWN, true) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.leaderboard_intro_title)
            .setMessage(R.string.leaderboard_intro_text)
            .setPositiveButton(R.string.OK, null)
            .create()
    }

    companion object {
        private const val PREF_SHOWN = "pref_leaderboard_intro_shown"

        fun wasShown(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SHOWN, false)
    }
}
