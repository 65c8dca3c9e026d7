package common

import android.app.Activity
import android.content.Intent
import org.fenromex.pdd.ui.RunExamForm

/** Starts a theme page (TicketStore's thematic paper [paperId]) over, from its first question. */
object ResetDialog {
    fun start(activity: Activity, paperId: Int, questionIds: IntArray) {
        val intent = Intent(activity, RunExamForm::class.java)
        intent.putExtra("Questions", questionIds)
        intent.putExtra("ThematicPaperId", paperId)
        intent.putExtra(Analytics.modeKey(), ExamMode.PaperTheme.name)
        activity.startActivity(intent)
    }
}
