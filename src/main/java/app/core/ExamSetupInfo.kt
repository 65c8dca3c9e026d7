package app.core

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.StateFlow

/**
 * The internal exam setup screen: the question and mistake counts to pick from and the picked
 * ones, the hints, shuffle and timer switches, the time options and the picked time, and the
 * Start button's text and click.
 */
data class ExamSetupInfo(
    val _questionsCountOptions: List<Int>,
    val onQuestionsCountSelected: (Int) -> Unit,
    val _questionsCount: MutableIntState,
    val _errorsCountOptions: List<Int>,
    val onErrorsCountSelected: (Int) -> Unit,
    val _errorsCount: MutableIntState,
    val _showHints: MutableState<Boolean>,
    val onShowHintsToggled: () -> Unit,
    val _shuffleAnswers: MutableState<Boolean>,
    val onShuffleAnswersToggled: () -> Unit,
    val _timeEnabled: MutableState<Boolean>,
    val onTimeToggled: () -> Unit,
    val _timeOptions: List<String>,
    val onTimeSelected: (String) -> Unit,
    val _time: MutableState<String>,
    val textOnButton: StateFlow<UiText>,
    val onStartClicked: () -> Unit,
)
