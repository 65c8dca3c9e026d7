package app.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Shown when the exam was not passed: encouragement and the way to a new exam date. */
class ExamPassedHelpDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(Strings.exam_passed_help_title)
            .setMessage(Strings.exam_passed_help_text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
