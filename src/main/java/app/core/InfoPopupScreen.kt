/*
 * Builds the daily streak screen from an InfoPopupUiState: a fixed top bar over a scrolling column
 * with the streak section, today's agenda and one exam section. Two flows are collected with the
 * lifecycle: the exam status always, and the hint's visibility only while the status is Inactive.
 * The screen recomposes when either of them emits.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * The daily streak screen: the streak's week, today's agenda and, with an exam date set, the
 * progress towards the exam, else the hint to set the date ([onSetDateClick]).
 */
@Composable
fun InfoPopupScreen(uiState: InfoPopupUiState, onBackClick: () -> Unit, onSetDateClick: () -> Unit) {
    // Collection pauses while the screen is below STARTED; this one value feeds both the agenda
    // and the branch below.
    val status by uiState.examStatus.collectAsStateWithLifecycle()
    Column(modifier = Modifier.fillMaxSize().background(ThemeColors.getMainBG(MaterialTheme.colors))) {
        TopBar(title = stringResource(R.string.daily_streak_title), onBackClick = onBackClick)
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
            DailyStreakSection(uiState.dailyStreakInfo)
            Spacer(Modifier.height(32.dp))
            // Both ExamStatus variants carry planDateState, so the agenda shows whether or not an
            // exam date is set.
            TodayAgendaSection(status.planDateState, Modifier.padding(horizontal = 16.dp))
            Spacer(Modifier.height(32.dp))
            when (val exam = status) {
                is ExamStatus.Active -> ProgressSection(exam.progressState, Modifier.padding(horizontal = 16.dp))
                is ExamStatus.Inactive -> {
                    // This flow is collected inside the branch, so only while the status is
                    // Inactive; when it holds false, the 32dp spacer above is the last thing
                    // shown.
                    val hintVisible by exam.setDateHintSectionInfo.isVisible.collectAsStateWithLifecycle()
                    if (hintVisible) SetDateHintSection(onSetDateClick, Modifier.padding(horizontal = 16.dp))
                }
            }
        }
    }
}
