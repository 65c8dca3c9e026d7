/*
 * Builds a fixed alert from string resources; its one button has no listener, so it only closes
 * the dialog, and no state is read or written.
 */
package common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ray.prawo_jazdy.R

/** Congratulates the user on the leaderboard prize they won. */
class LeaderboardWinnerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.leaderboard_winner_title)
            .setMessage(R.string.leaderboard_winner_text)
            .setPositiveButton(R.string.OK, null)
            .create()
}
