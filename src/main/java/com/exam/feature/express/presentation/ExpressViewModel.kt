/*
 * Drives the express review screen. It keeps live counts of questions per confidence level and
 * exposes them, with the question total and a hint flag, in one ProgressInfo. It also records
 * which section the user asked to open. UI callbacks write selectedAnswer, the screen observes it
 * through selectedAnswerFlow, and clearSelection resets it to null.
 */
package com.exam.feature.express.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.core.AboutScreenInfo
import app.core.Confidence
import app.core.ExpressHelper
import app.core.HintPopupInfo
import app.core.ProgressInfo
import app.core.QuestionsProvider
import app.core.ScreenSavedData

class ExpressViewModel(
    questionsProvider: QuestionsProvider,
    private val expressHelper: ExpressHelper,
    private val screenSavedData: ScreenSavedData
) : ViewModel() {

    /**
     * Each counter is seeded synchronously, so the screen shows current totals before the first
     * answer change arrives.
     */
    private val perfectCount: MutableStateFlow<Int> =
        MutableStateFlow(expressHelper.countOf(Confidence.KnowPerfect))

    private val goodCount: MutableStateFlow<Int> =
        MutableStateFlow(expressHelper.countOf(Confidence.KnowGood))

    private val knowCount: MutableStateFlow<Int> =
        MutableStateFlow(expressHelper.countOf(Confidence.Know))

    private val dontKnowCount: MutableStateFlow<Int> =
        MutableStateFlow(expressHelper.countOf(Confidence.DontKnow))

    private val selectedAnswer: MutableStateFlow<SettingsItem?> = MutableStateFlow(null)

    val selectedAnswerFlow = selectedAnswer.asStateFlow()

    val expressState = run {
        // The questions are counted once, so total does not follow later changes to the question
        // list.
        val quantity = questionsProvider.getAllQuestions().size

        // Inverted saved flag
        val progress = screenSavedData
            .savedFlow()
            .map { !it }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

        // The popup callback saves in viewModelScope, so a pending write is cancelled if the view
        // model is cleared. Until the first saved value arrives, progress reads false; after that,
        // a saved value of false shows as true.
        val hintPopupInfo = HintPopupInfo(progress) {
            viewModelScope.launch { screenSavedData.save() }
        }

        ProgressInfo(
            total = quantity,
            perfectCount,
            goodCount,
            knowCount,
            dontKnowCount,
            onAboutClick = { selectedAnswer.value = SettingsItem.ListSection },
            onAnswer = { selectedAnswer.value = SettingsItem.IconSection(it) },
            section = hintPopupInfo
        )
    }

    fun clearSelection() {
        selectedAnswer.value = null
    }

    val actionHandler = AboutScreenInfo(
        onStartClick = { selectedAnswer.value = SettingsItem.IconSection(it) }
    )

    init {
        // Refresh the counters whenever the answers change
        expressHelper
            .answerChanges()
            .onEach {
                // All four counts are queried again and the emitted value is ignored. So an answer
                // that moves a question from DontKnow to Know updates both counters in one pass.
                perfectCount.value = expressHelper.countOf(Confidence.KnowPerfect)
                goodCount.value = expressHelper.countOf(Confidence.KnowGood)
                knowCount.value = expressHelper.countOf(Confidence.Know)
                dontKnowCount.value = expressHelper.countOf(Confidence.DontKnow)
            }
            .launchIn(viewModelScope)
    }
}
