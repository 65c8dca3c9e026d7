package app.core

import android.content.SharedPreferences
import androidx.core.content.edit
import common.ExamQuestionsProvider

/** The question ids of TestLauncher's modes that are not a ticket, a theme or a user's list. */
object QuestionIdProvider {
    /** The questions changed by the last content update, kept as "1,2,3" under this key. */
    const val UPDATED_KEY = "updated_question_ids"

    fun getUpdatedIds(prefs: SharedPreferences): List<Int> =
        prefs.getString(UPDATED_KEY, null)?.split(',')?.mapNotNull { it.toIntOrNull() } ?: emptyList()

    /** The questions worth the most points. */
    fun getHardIds(): List<Int> = ExamQuestionsProvider.getHardQuestions().toList()

    /** How many questions of each score an exam holds where it is scored in points: 32 questions, 74 points. */
    private val EXAM_SCORES = mapOf(3 to 16, 2 to 10, 1 to 6)

    /** An exam scored in points, drawn as its rules have it: EXAM_SCORES' questions of each score, in random order. */
    fun <T> drawExam(questions: List<T>, score: (T) -> Int): List<T> =
        questions.groupBy(score).flatMap { (points, group) -> group.shuffled().take(EXAM_SCORES[points] ?: 0) }.shuffled()

    /** An exam: drawn by score in this flavor (scored in points), else SessionLimits.maxRecords questions drawn at random. */
    fun getExamIds(questions: QuestionsProvider): List<Int> =
        if (FlavorSelector.isStandardFlavor()) drawExam(questions.getAllQuestions()) { it.asPlQuestion().score }.map { it.id }
        else questions.getAllQuestions().map { it.id }.shuffled().take(SessionLimits.instance.maxRecords)
}

/** Non-stop: every question in random order, those of the previous non-stop run last. */
object RecentQuestions {
    private const val KEY = "recent_question_ids"

    fun getRecent(prefs: SharedPreferences, questions: QuestionsProvider): List<com.exam.data.questions.questions.Question> {
        val recent = prefs.getString(KEY, null)?.split(',')?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()
        val all = questions.getAllQuestions().shuffled().sortedBy { it.id in recent }
        prefs.edit { putString(KEY, all.take(SessionLimits.instance.maxRecords).joinToString(",") { it.id.toString() }) }
        return all
    }
}

/** A ticket's question range to practise (FilterMode): the whole ticket, its page of questions. */
object ShuffleSettings {
    var start = 0
    var end = SessionLimits.instance.defaultPageSize

    fun isRandom() = end <= start
}
