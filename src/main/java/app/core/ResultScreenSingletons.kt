/*
 * Holds composable lambdas, created once, that either draw a back icon or render ResultScreen from
 * the default ResultScreenInfo. The variants differ only in whether the daily streak section is
 * hidden and whether the agenda section is loading or hidden.
 */
package app.core

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.exam.feature.result.presentation.ResultScreen
import kotlinx.coroutines.flow.MutableStateFlow

object ResultScreenSingletons {

    /**
     * Back arrow at 20 dp, tinted warmHighlight, with "back" as its content description.
     */
    val lambda1Content: @Composable () -> Unit =
        { Icon(painterResource(R.drawable.ic_back), "back", Modifier.size(20.dp), ThemeColors.warmHighlight) }

    val lambda2Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default) }

    /**
     * copy keeps every other default field and swaps only the agenda section's state for a new
     * flow holding Loading.
     */
    val lambda3Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default.copy(textTodayAgendaSectionInfo = TextTodayAgendaSectionInfo.default.copy(state = MutableStateFlow(LoadingState.Loading))))
        }
    val lambda4Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default.copy(dailyStreakSectionInfo = DailyStreakSectionInfo.default.copy(visible = MutableStateFlow(false)))) }

    /**
     * Combines lambda4Content's hidden streak with lambda3Content's loading agenda.
     */
    val lambda5Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default.copy(dailyStreakSectionInfo = DailyStreakSectionInfo.default.copy(visible = MutableStateFlow(false)), textTodayAgendaSectionInfo = TextTodayAgendaSectionInfo.default.copy(state = MutableStateFlow(LoadingState.Loading)))) }

    /**
     * Hides the agenda through its visible flow, leaving its state at the default.
     */
    val lambda6Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default.copy(textTodayAgendaSectionInfo = TextTodayAgendaSectionInfo.default.copy(visible = MutableStateFlow(false)))) }

    /**
     * Both sections hidden, so only the rest of the default screen shows.
     */
    val lambda7Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default.copy(dailyStreakSectionInfo = DailyStreakSectionInfo.default.copy(visible = MutableStateFlow(false)), textTodayAgendaSectionInfo = TextTodayAgendaSectionInfo.default.copy(visible = MutableStateFlow(false)))) }

    /**
     * Renders exactly the same content as lambda2Content.
     */
    val lambda8Content: @Composable () -> Unit =
        { ResultScreen(ResultScreenInfo.default) }
}
