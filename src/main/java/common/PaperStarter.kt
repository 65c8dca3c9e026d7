package common

import android.app.Activity
import android.content.Intent
import org.fenromex.pdd.ui.RunExamForm

/** Starts a paper (exam ticket) of the older exam screen. */
object PaperStarter {
    fun start(activity: Activity, number: Int) {
        val intent = Intent(activity, RunExamForm::class.java)
        intent.putExtra("Questions", PaperStore.getPaper(number).questionIds)
        intent.putExtra("Paper", number)
        intent.putExtra(Analytics.modeKey(), ExamMode.PaperPlain.name)
        activity.startActivity(intent)
    }
}
