package org.fenromex.pdd.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.Confidence
import app.core.ExpressSavedTestData
import app.core.QuestionRef
import app.core.SimpleTestData
import app.core.TestData
import app.core.TestMode
import app.core.ThemeMistakesTestState
import app.core.TicketTestState
import common.Analytics
import common.ExamMode
import common.QuestionRepository
import common.examApp
import org.fenromex.pdd.DaggerAppComponent
import android.graphics.Typeface
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import ray.prawo_jazdy.R

/**
 * The older exam screen, pointed at the current one: the questions it is handed ("Questions",
 * question ids) in its exam mode (Analytics.modeKey(); the simulation with "IsExamSimulation")
 * become the current test screen's mode and test, handed over by the component's TestLauncher.launchTest
 * (its single TestRepository, which TestActivity reads), and the current test screen opens in its place.
 */
class RunExamForm : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val (mode, data) = testOf(intent)
        (examApp().generatedComponent() as DaggerAppComponent.AppComponentImpl).testLauncher().launchTest(this, mode, data)
        finish()
    }

    companion object {
        /** The current test mode and test for what an older screen asks. */
        fun testOf(intent: Intent): Pair<TestMode, TestData> {
            val mode = if (intent.getBooleanExtra("IsExamSimulation", false)) ExamMode.Simulation
            else intent.getStringExtra(Analytics.modeKey())?.let { name -> ExamMode.entries.firstOrNull { it.name == name } }
                ?: ExamMode.Undefined
            val ids = intent.getIntArrayExtra("Questions")?.toList()
                ?: if (intent.getBooleanExtra("uk_vm_questions_param_name", false)) videoQuestions() else emptyList()
            val questions = ids.map { QuestionRef(it, emptyList(), false) }
            return when (mode) {
                ExamMode.Simulation -> TestMode.ExamMode to SimpleTestData(questions, 0, 0)
                ExamMode.Marathon -> TestMode.MarathonMode to SimpleTestData(questions, 0, 0)
                ExamMode.Favorites -> TestMode.FavoritesMode to SimpleTestData(questions, 0, 0)
                ExamMode.MyMistakes -> TestMode.MyErrorsMode to SimpleTestData(questions, 0, 0)
                ExamMode.HardQuestions -> TestMode.HardMode to SimpleTestData(questions, 0, 0)
                ExamMode.NonStop -> TestMode.NonStopMode to SimpleTestData(questions, 0, 0)
                ExamMode.UkVideoPractice -> TestMode.UkVideosMode to SimpleTestData(questions, 0, 0)
                ExamMode.Updated -> TestMode.UpdatedMode to SimpleTestData(questions, 0, 0)
                ExamMode.PaperTheme -> TestMode.ThemeMode to SimpleTestData(questions, 0, 0)
                ExamMode.ThemeErrors -> TestMode.ThemeMistakesMode to ThemeMistakesTestState(questions, 0, 0, 0)
                ExamMode.Express -> TestMode.ExpressMode to ExpressSavedTestData(
                    questions, 0, 0, Confidence.entries.getOrNull(intent.getIntExtra("express_category", -1))
                )
                ExamMode.PaperPlain, ExamMode.ChooseQuestions, ExamMode.Undefined -> TestMode.CommonMode to TicketTestState(
                    questions, 0, 0, ids.firstOrNull()?.let { id -> QuestionRepository.getAll().firstOrNull { it.ID == id }?.bilet } ?: 0
                )
            }
        }

        /** The questions with a video. */
        private fun videoQuestions(): List<Int> =
            QuestionRepository.getAll().filter { it.media?.endsWith(".mp4") == true }.map { it.ID }

        /** A cell of the question stripe for a right answer; the current question's cell is bold. */
        fun markCellCorrect(tv: TextView, ctx: Context, current: Boolean) = markCell(tv, ctx, R.color.stripeRight, current)

        /** A cell of the question stripe for a wrong or missing answer. */
        fun markCellWrong(tv: TextView, ctx: Context, current: Boolean) = markCell(tv, ctx, R.color.stripeWrong, current)

        private fun markCell(tv: TextView, ctx: Context, color: Int, current: Boolean) {
            tv.setBackgroundColor(ContextCompat.getColor(ctx, color))
            tv.setTypeface(null, if (current) Typeface.BOLD else Typeface.NORMAL)
        }

        fun setFavouriteOn(item: MenuItem) {
            item.setIcon(R.drawable.ic_favourite_on)
        }

        fun setFavouriteOff(item: MenuItem) {
            item.setIcon(R.drawable.ic_favourite_off)
        }

        /** The title of a ticket ("… %d", its number). */
        fun ticketTitleRes(ctx: Context): Int = R.string.ticket_title
    }
}
