/*
 * Describes a daily-streak section as observable flows of its visibility and its per-day entries,
 * with one ready-made default instance.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Both fields are typed as StateFlow, so holders of this object can observe the values but not
 * assign them.
 */
data class DailyStreakSectionInfo(
    val visible: StateFlow<Boolean>,
    val days: StateFlow<List<DayInfo>>,
) {
    companion object {
        /**
         * A single shared instance: visible starts true, and days holds seven entries from Mo to
         * Su with dayOfMonth 0 through 6, Tu and Th passed, We failed, Fr as TodayNotPassed and
         * the rest Unknown.
         */
        val default = DailyStreakSectionInfo(
            visible = MutableStateFlow(true),
            days = MutableStateFlow(
                listOf(
                    DayInfo(
                        dayOfMonth = 0,
                        dayName = "Mo",
                        status = DayStatus.Unknown,
                    ),
                    DayInfo(
                        dayOfMonth = 1,
                        dayName = "Tu",
                        status = DayStatus.Passed,
                    ),
                    DayInfo(
                        dayOfMonth = 2,
                        dayName = "We",
                        status = DayStatus.Failed,
                    ),
                    DayInfo(
                        dayOfMonth = 3,
                        dayName = "Th",
                        status = DayStatus.Passed,
                    ),
                    DayInfo(
                        dayOfMonth = 4,
                        dayName = "Fr",
                        status = DayStatus.TodayNotPassed,
                    ),
                    DayInfo(
                        dayOfMonth = 5,
                        dayName = "Sa",
                        status = DayStatus.Unknown,
                    ),
                    DayInfo(
                        dayOfMonth = 6,
                        dayName = "Su",
                        status = DayStatus.Unknown,
                    ),
                )
            )
        )
    }
}
