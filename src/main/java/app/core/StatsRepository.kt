/*
 * Keeps quiz statistics in a private SharedPreferences file: per-category answer and error counts,
 * failed question ids, and simulation, marathon and hard-question records. Ids of correctly
 * answered questions live in the default preferences instead. They are loaded once into an
 * in-memory list, and each change to that list is written back and followed by updateProgress.
 * updateProgress publishes the solved fraction on progressFlow and signals changesFlow.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import com.exam.data.questions.questions.Question
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StatsRepository(
    private val context: Context,
    private val questionsProvider: QuestionsProvider,
) {

    private val errorsKeyFormat = "Theme%1\$d:Errors"
    private val totalKeyFormat = "Theme%1\$d:Tatal"
    private val failedMapKey = "FailedQuestions:Map"
    private val failedTotalKey = "FailedQuestions:Total"
    private val marathonRecordKey = "user_marathon_record"
    private val hardRecordKey = "user_hard_questions_record"
    private val simulationAnswersKey = "user_new_simulation_record_answers"
    private val simulationTimeKey = "user_new_simulation_record_time"
    private val dpsRecordKey = "user_dps_record"
    private val successIdsKey = "success_question_num"
    private val completeTestsKey = "complete_tests_count"
    private val defaultTime = "0:00"

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("STATICTICS_PREF", Context.MODE_PRIVATE)

    private val mutableProgress = MutableStateFlow(0f)
    val progressFlow = mutableProgress.asStateFlow()

    private val changeEvents = MutableSharedFlow<Unit>()
    val changesFlow = changeEvents.asSharedFlow()

    /**
     * Parsed once from the comma-joined string that saveSuccessIds writes. Blank or non-numeric
     * pieces are dropped, and a missing value gives an empty list.
     */
    private val successIdsLazy = lazy {
        val raw = AppUtils.getDefaultPreferences(context).getString(successIdsKey, null)
        raw?.split(',')
            ?.filter { it.isNotBlank() }
            ?.mapNotNull { it.toIntOrNull() }
            ?.toMutableList()
            ?: mutableListOf()
    }

    private val successIdsMutable: MutableList<Int>
        get() = successIdsLazy.value

    /**
     * Reading this during construction loads the lazy list at once. It is the same list object, so
     * later adds and removes show through this read-only view.
     */
    val successIds: List<Int> = successIdsMutable

    init {
        updateProgress()
    }

    fun getSimulationAnswerCount(): Int = preferences.getInt(simulationAnswersKey, 0)

    fun getSimulationTime(): String = preferences.getString(simulationTimeKey, defaultTime)!!

    fun getHardRecord(): Int = preferences.getInt(hardRecordKey, 0)

    fun getMarathonRecord(): Int = preferences.getInt(marathonRecordKey, 0)

    fun recordAnswer(question: Question, isCorrect: Boolean) {
        updateCounters(question, isCorrect)
        updateFailedIds(question, isCorrect)
    }

    fun markSuccess(question: Question) {
        // The right-answer counter goes up on every call, even when the id is already stored and
        // nothing else changes.
        StatsCounters.incrementRightAnswers()

        if (question.id in successIds) {
            return
        }
        val modifiable = successIdsMutable
        modifiable.add(question.id)
        saveSuccessIds(successIds)
        updateProgress()
    }

    fun unmarkSuccess(question: Question) {
        StatsCounters.incrementWrongAnswers()

        if (question.id !in successIds) {
            return
        }

        val modifiable = successIdsMutable
        modifiable.remove(question.id)

        saveSuccessIds(successIds)
        updateProgress()
    }

    fun clearStats(onStatsCleared: () -> Unit) {
        preferences.edit().clear().apply()

        successIdsMutable.apply {
            clear()
            // The success ids live in the default preferences, so clearing this class's file above
            // does not remove them; they are overwritten with an empty string here.
            saveSuccessIds(emptyList())
        }

        StatsCleaner.clear(context)
        updateProgress()

        onStatsCleared()
        StatsCounters.incrementResetStatCount()
    }

    fun getFailedIds(): List<Int> {
        // Accepts the list with or without surrounding brackets. It drops ids the provider no
        // longer has, so the next updateFailedIds write removes them for good.
        return preferences.getString(failedMapKey, null)
            ?.removePrefix("[")
            ?.removeSuffix("]")
            ?.split(',')
            ?.filter { it.isNotBlank() }
            ?.map { it.trim().toInt() }
            ?.filter { questionsProvider.hasQuestion(it) }
            ?: emptyList()
    }

    /**
     * A snapshot of the marathon record that changes only when refreshCachedRecord is called.
     */
    var cachedRecord = 0
        private set

    private fun updateCounters(question: Question, isCorrect: Boolean) {
        try {
            val category = question.category

            // Keys are built per category, so category 3 uses Theme3:Errors and Theme3:Tatal. The
            // total grows on every answer, the errors only on wrong ones.
            var errors = preferences.getInt(String.format(errorsKeyFormat, category), 0)
            var total = preferences.getInt(String.format(totalKeyFormat, category), 0)

            preferences.edit().also {
                if (!isCorrect) {
                    it.putInt(String.format(errorsKeyFormat, category), ++errors)
                }
                it.putInt(String.format(totalKeyFormat, category), ++total)
            }.apply()
        } catch (ignored: NumberFormatException) {
        }
    }

    private fun updateFailedIds(question: Question, isCorrect: Boolean) {
        val modifiableList = getFailedIds().toMutableList()

        if (isCorrect) {
            // A correct answer removes every copy of the id; a wrong one appends it only if it is
            // absent.
            modifiableList.removeAll { it == question.id }
        } else {
            if (!modifiableList.contains(question.id)) {
                modifiableList.add(question.id)
            }
        }

        preferences.edit().also {
            it.putString(failedMapKey, modifiableList.joinToString(",") { id -> id.toString() })
            it.putInt(failedTotalKey, modifiableList.size)
        }.apply()
    }

    private fun saveSuccessIds(list: List<Int>) {
        AppUtils.getDefaultPreferences(context).edit().apply {
            putString(successIdsKey, list.joinToString(",") { id -> id.toString() })
        }.apply()
    }

    fun saveSimulationAnswers(value: Int) {
        preferences.edit().let {
            // The lite flavor caps the stored count at 20, so a value of 35 is saved as 20.
            val newValue = if (FlavorSelector.isLiteFlavor()) value.coerceAtMost(20) else value
            it.putInt(simulationAnswersKey, newValue)
            it.apply()
        }
    }

    fun saveSimulationTime(time: String) {
        preferences.edit().apply {
            putString(simulationTimeKey, time)
        }.apply()
    }

    fun saveHardRecord(record: Int) {
        preferences.edit().apply {
            putInt(hardRecordKey, record)
        }.apply()
    }

    fun saveMarathonRecord(record: Int) {
        preferences.edit().apply {
            putInt(marathonRecordKey, record)
        }.apply()
    }

    fun updateSimulationRecord(currentAnswers: Int, timeSeconds: Int){
        val oldAnswers = getSimulationAnswerCount()

        // Minutes are space-padded to width two and seconds zero-padded, so 125 seconds gives "
        // 2:05".
        val newTime = String.format(Locale.getDefault(), "%2s:%02d", timeSeconds / 60, (timeSeconds % 60))

        when{
            // More correct answers replace both values; fewer answers save nothing.
            oldAnswers < currentAnswers -> {
                saveSimulationAnswers(currentAnswers)
                saveSimulationTime(newTime)
            }
            oldAnswers == currentAnswers -> {
                val oldTime = getSimulationTime()
                // The default 0:00 means no time was stored. Otherwise times are compared as
                // strings, where the leading space puts " 9:59" before "10:00", and the smaller
                // one is kept.
                if(oldTime == defaultTime){
                    saveSimulationTime(newTime)
                }else{
                    if(oldTime > newTime)
                        saveSimulationTime(newTime)
                }
            }
        }
    }

    private fun updateProgress() {
        // The solved share of all questions: 30 of 120 gives 0.25. With no questions at all, the
        // float division yields NaN or Infinity.
        mutableProgress.value = successIds.size.toFloat() / questionsProvider.getAllQuestions().size

        // Each call launches a new IO coroutine for the signal. With no buffer configured, emit
        // waits for active collectors, and the signal is lost when none are collecting.
        CoroutineScope(Dispatchers.IO).launch {
            changeEvents.emit(Unit)
        }
    }

    fun refreshCachedRecord() {
        cachedRecord = getMarathonRecord()
    }

    companion object {

    }
}

/** The answer and reset counters that the statistics keep as analytics user properties. */
typealias StatsCounters = ExamAnalytics

/** Clears the per-question answer counts kept beside the statistics. */
object StatsCleaner {
    fun clear(context: Context) = common.QuestionStatsStore.get(context).reset(context)
}
