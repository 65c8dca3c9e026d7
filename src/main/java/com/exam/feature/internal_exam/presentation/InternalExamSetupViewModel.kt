/*
 * Holds the exam setup form and turns a start press into a single action. The form fields are
 * Compose state inside uiState, loaded from SettingsStorage. The private handlers passed into
 * uiState change those fields directly. A flow chosen by flavor decides whether a start press
 * gives OnBuyPremiumClick or OnStartExamClick, and only the start path writes the chosen values
 * back to storage. The action is posted to startResultFlow, and the caller clears it with
 * resetStartResult once it has been handled.
 */
package com.exam.feature.internal_exam.presentation

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BillingRepository2
import app.core.ExamSettings
import app.core.ExamSetupInfo
import app.core.ExamSetupStrings
import app.core.FlavorSelector
import app.core.Region
import app.core.SettingsStorage
import app.core.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class InternalExamSetupViewModel(
    private val settingsStorage: SettingsStorage,
    billingRepository: BillingRepository2,
) : ViewModel() {
    /**
     * Null means no action is pending. A StateFlow drops a value equal to its current one, so
     * without a reset a second OnBuyPremiumClick press would not be emitted again.
     */
    private val _startResult = MutableStateFlow<ExamSetupAction?>(null)
    val startResultFlow = _startResult.asStateFlow()

    /**
     * The first entry of each list is the fallback when loading saved values, so questions and
     * errors pass 20 and 0 to storage, and time falls back to "5".
     */
    private val questionsCountOptions = listOf(20, 40, 60, 80)
    private val timeOptions = listOf("5", "10", "15", "20")
    private val errorsCountOptions = listOf(0, 1, 2)

    /**
     * Holds the negation of premiumState(), so true means the button offers premium and start is
     * blocked. Poland is fixed at false, so start always goes ahead there. Any other flavor not
     * listed throws when the view model is built.
     */
    private val isPremium = when (val flavor = FlavorSelector.flavor) {
        Region.UkRegion,
        Region.UkCdRegion,
        Region.UkAdiRegion,
        Region.UkMotoRegion -> {
            // This is false until premiumState() emits, so the button first reads as start.
            billingRepository.premiumState()
                .map { !it }.stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = false,
                )
        }

        is Region.UsaRegion -> {
            // Uses the same inverted mapping as the UK flavors.
            billingRepository.premiumState()
                .map { !it }.stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = false,
                )
        }

        is Region.PolandRegion -> MutableStateFlow(false)

        else -> error("Unknown flavor")
    }

    /**
     * The timer is on exactly when a saved time exists. Handlers read and write these same state
     * objects, so uiState must stay a single instance.
     */
    val uiState = ExamSetupInfo(
        _questionsCountOptions = questionsCountOptions,
        onQuestionsCountSelected = ::onQuestionsCountSelected,
        _questionsCount = mutableIntStateOf(settingsStorage.questionsCount(questionsCountOptions[0])),
        _errorsCountOptions = errorsCountOptions,
        onErrorsCountSelected = ::onErrorsCountSelected,
        _errorsCount = mutableIntStateOf(settingsStorage.errorsCount(errorsCountOptions[0])),
        _showHints = mutableStateOf(settingsStorage.showHints),
        onShowHintsToggled = ::onShowHintsToggled,
        _shuffleAnswers = mutableStateOf(settingsStorage.shuffleAnswers),
        onShuffleAnswersToggled = ::onShuffleAnswersToggled,
        _timeEnabled = mutableStateOf(settingsStorage.time != null),
        onTimeToggled = ::onTimeToggled,
        _timeOptions = timeOptions,
        onTimeSelected = ::onTimeSelected,
        _time = mutableStateOf(settingsStorage.time ?: timeOptions[0]),
        textOnButton = isPremium
            .map { UiText.Resource(if (it) ExamSetupStrings.buyPremium else ExamSetupStrings.startExam) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                initialValue = UiText.Resource(ExamSetupStrings.startExam),
            ),
        onStartClicked = ::onStartClicked,
    )

    private fun onErrorsCountSelected(errorsCount: Int) {
        uiState._errorsCount.value = errorsCount
    }

    /**
     * Call this after handling an action so that the next press is emitted even if it is equal.
     */
    fun resetStartResult() {
        _startResult.value = null
    }

    private fun onQuestionsCountSelected(questionsCount: Int) {
        uiState._questionsCount.value = questionsCount
    }

    private fun onShowHintsToggled() {
        uiState._showHints.value = !uiState._showHints.value
    }

    private fun onShuffleAnswersToggled() {
        uiState._shuffleAnswers.value = !uiState._shuffleAnswers.value
    }

    /**
     * Reads isPremium.value at the moment of the press. When it is true, nothing is saved and only
     * OnBuyPremiumClick is posted.
     */
    private fun onStartClicked() {
        _startResult.value =
            if (!isPremium.value) {
                val savedTime =
                    if (uiState._timeEnabled.value) {
                        // Keeps only digit characters before parsing, so "15" gives 15.
                        uiState._time.value.filter { it.isDigit() }.toInt()
                    } else {
                        null
                    }
                val data = ExamSettings(
                    questionsCount = uiState._questionsCount.value,
                    errorsCount = uiState._errorsCount.value,
                    showHints = uiState._showHints.value,
                    shuffleAnswers = uiState._shuffleAnswers.value,
                    time = savedTime,
                )

                // Settings are saved only on this path, so edits left without starting are lost.
                settingsStorage.saveQuestionsCount(data.questionsCount)
                settingsStorage.saveErrorsCount(data.errorsCount)
                settingsStorage.saveShowHints(data.showHints)
                settingsStorage.saveShuffleAnswers(data.shuffleAnswers)
                // Stores the raw time string rather than the parsed Int, and null when the timer
                // is off. On the next load, that null is what makes _timeEnabled start as false.
                settingsStorage.saveTime(if (uiState._timeEnabled.value) uiState._time.value else null)

                ExamSetupAction.OnStartExamClick(data)
            } else {
                ExamSetupAction.OnBuyPremiumClick
            }
    }

    private fun onTimeSelected(time: String) {
        uiState._time.value = time
    }

    /**
     * Turning the timer off keeps _time, so turning it back on restores the earlier choice.
     */
    private fun onTimeToggled() {
        uiState._timeEnabled.value = !uiState._timeEnabled.value
    }
}
