/*
 * Builds and draws the daily streak week. DailyStreakSectionInfoFactory.create turns the current
 * time and the repository's passed-days flow into a StateFlow of seven DayInfo. That flow is
 * recomputed when the calendar day changes or when passed days change. DailyStreakSection collects
 * it and draws one DayCell per entry, coloured by the day's status. Each status comes from
 * DailyStreakRepository.statusOf, which compares that day against today.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.joda.time.LocalDate

/** How a day of the streak's week stands. */
enum class DayStatus { Unknown, Passed, Failed, TodayNotPassed }

/** A day of the streak's week: its day of the month, short name and status. */
data class DayInfo(
    val dayOfMonth: Int,
    val dayName: String,
    val status: DayStatus,
)

/**
 * The daily streak section: the current week, Monday to Sunday, each day marked by its status as
 * of [currentDateTime]'s day.
 */
class DailyStreakSectionInfoFactory(
    private val repository: DailyStreakRepository,
    private val currentDateTime: CurrentDateTime,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * The stateIn seed is computed synchronously from the current time, so the flow holds a full
     * week before combine first emits. Eagerly starts collecting at once and keeps collecting for
     * the life of coroutineScope. The passed-days value itself is ignored and only triggers a new
     * week, which reads the statuses from the repository again.
     */
    fun create(): DailyStreakSectionInfo = DailyStreakSectionInfo(
        visible = stateFlowOf(true),
        days = combine(currentDateTime.time.map { it.truncateToDay() }.distinctUntilChanged(), repository.passedDaysFlow()) { now, _ -> week(now) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, week(currentDateTime.time.value)),
    )

    /**
     * Because of truncateToDay and distinctUntilChanged upstream, this runs once per new day or
     * passed-days change, not on every time tick.
     */
    private fun week(now: Date): List<DayInfo> {
        val today = LocalDate.fromDateFields(now)
        // withDayOfWeek(1) is Monday in Joda's ISO week. If today is a Wednesday, monday is two
        // days back and the list runs from that Monday to the following Sunday, so later days of
        // the week are still ahead of today.
        val monday = today.withDayOfWeek(1)
        return (0 until 7).map { offset ->
            val day = monday.plusDays(offset)
            DayInfo(
                dayOfMonth = day.dayOfMonth,
                dayName = day.dayOfWeek().getAsShortText(Locale.getDefault()).take(2)
                    .replaceFirstChar { it.titlecase(Locale.getDefault()) },
                status = repository.statusOf(day, today),
            )
        }
    }
}

/** The week of the daily streak: one circle a day with its name above. */
@Composable
fun DailyStreakSection(info: DailyStreakSectionInfo, modifier: Modifier = Modifier) {
    val days by info.days.collectAsStateWithLifecycle()
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        days.forEach { day -> DayCell(day) }
    }
}

@Composable
private fun DayCell(day: DayInfo) {
    // The when is exhaustive over DayStatus, so a new status needs its own background and text
    // colour pair here. Passed is the only status with an accent fill.
    val (background, content) = when (day.status) {
        DayStatus.Passed -> ThemeColors.getAccentPrimary(MaterialTheme.colors) to ThemeColors.warmHighlight
        DayStatus.Failed -> ThemeColors.getErrorMuted(MaterialTheme.colors) to ThemeColors.getNeutralPrimary(MaterialTheme.colors)
        DayStatus.TodayNotPassed -> ThemeColors.getWarningMuted(MaterialTheme.colors) to ThemeColors.getNeutralPrimary(MaterialTheme.colors)
        DayStatus.Unknown -> ThemeColors.getAlternativeBG(MaterialTheme.colors) to ThemeColors.getNeutralSecondary(MaterialTheme.colors)
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = day.dayName,
            color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
            style = TypographyStyles.captionStyle(MaterialTheme.typography),
        )
        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier.size(36.dp).background(background, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = day.dayOfMonth.toString(),
                color = content,
                style = TypographyStyles.labelStyle(MaterialTheme.typography),
            )
        }
    }
}
