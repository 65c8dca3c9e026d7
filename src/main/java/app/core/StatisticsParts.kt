/*
 * Holds the statistics screen's string ids and the data its tabs are built from, and draws the
 * topics tab. ThemeErrorsSection reads the theme list from a StateFlow in ThemesSectionInfo2 and
 * recomposes when that list changes. Each row also collects its own error flow, so one theme's
 * share can change without the list being replaced. GeneralSectionInfo and StatisticsInfo only
 * carry flows and callbacks to the composables that read them.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

/** String ids of the statistics screen. */
object StatisticsStrings {
    val screenTitle = R.string.StartFragmentNewStatistics
    val generalTab = R.string.StatisticsTabMain
    val topicsTab = R.string.StatisticsTabThemes
    val title = R.string.statistics_correct_answers
    val questionsTitle = R.string.statistics_questions
    val ticketsTitle = R.string.statistics_tickets
    val themesTitle = R.string.statistics_themes
    val editProfile = R.string.edit_profile_title
    val noResults = R.string.statistics_no_results
}

/**
 * The marker takes its value from ProgressIcons.marker when this object is first used.
 */
object GraphIconRes {
    val icon = ProgressIcons.marker
}

/** The general tab: the share of questions answered right, the rows of questions, tickets and themes, and the note. */
data class GeneralSectionInfo(
    val title: StateFlow<Int>,
    val rows: List<GeneralStatsRowInfo>,
    val flags: ComposeFlags,
) {
    /**
     * These accessors return the same objects as title, rows and flags, adding no logic of their
     * own.
     */
    fun graphValue() = title
    fun statsRows() = rows
    fun note() = flags
}

/** The statistics screen: its two tabs, the top bar's button and whether the device is online. */
data class StatisticsInfo(
    val generalSection: GeneralSectionInfo,
    val themesSection: ThemesSectionInfo2,
    val onTopBarButtonClick: () -> Unit,
    val isOnline: StateFlow<Boolean>,
)

/** The topics tab: each theme with its share of wrong answers; with no answers yet, the first test to start. */
@Composable
fun ThemeErrorsSection(info: ThemesSectionInfo2) {
    /**
     * Collection runs only while the lifecycle is at least started, and reading value here makes
     * the column recompose on each new list.
     */
    val entries = info.themeErrors.collectAsStateWithLifecycle().value
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // With an empty list only this text is drawn, because the loop below then adds no rows;
        // tapping it calls onStartFirstTestClick.
        if (entries.isEmpty()) {
            Text(stringResource(StatisticsStrings.noResults), Modifier.clickable(onClick = info.onStartFirstTestClick),
                color = MaterialTheme.colors.neutralPrimary)
        }
        // Each entry becomes a card: brandAccent in dark theme, mainBG in light theme. Background
        // comes before clickable, so the ripple is drawn over it. Padding comes after clickable,
        // so the padded area is tappable too.
        entries.forEach { entry ->
            Row(
                Modifier.fillMaxWidth().examShadow(RoundedCornerShape(20.dp))
                    .background(if (isSystemInDarkTheme()) brandAccent else MaterialTheme.colors.mainBG)
                    .clickable(onClick = entry.onClick).padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Weight 1 gives the title the width the percentage leaves, keeping the percentage
                // at the row's end.
                Text(entry.title, Modifier.weight(1f), color = MaterialTheme.colors.neutralPrimary)
                // Each row collects its own errors flow, and the value is shown with a percent
                // sign, so 12 reads as 12%.
                Text("${entry.errors.collectAsStateWithLifecycle().value}%", color = MaterialTheme.colors.neutralSecondary)
            }
        }
    }
}
