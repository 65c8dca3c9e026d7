/*
 * Turns repository and statistics flows into StateFlows that drive a progress section: overall
 * progress, a fraction shown only while the last update is not from today, a text label and two
 * date labels. Each flow is shared through stateIn in the given scope while it has subscribers,
 * and it starts from 0f, false or an empty literal until its sources emit. labelState and
 * rightLabel also take ratioCalculator.time as an input, so their day counts are recomputed
 * whenever that flow emits. state bundles these flows into one ProgressSectionInfo.
 */
package app.core

import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ProgressStateHolder(repository: LearningPlanRepository, scope: CoroutineScope, statistics: StatsRepository) {
    val progressState: StateFlow<Float> = repository.getProgress().stateIn(scope, SharingStarted.WhileSubscribed(), 0f)
    // The previous progress is shown only while the last update is not from today
    val percentState: StateFlow<Float> = combine(
        repository.observePlanProgress(),
        repository.observeLastUpdateDate()
    ) { progress, createdTime ->
        if (createdTime != null && truncateToDayMillis(createdTime) != truncateToDayMillis(Date())) progress else
            0f
    }.stateIn(scope, SharingStarted.WhileSubscribed(), 0f)
    /**
     * Its time flow is an input to both labelState and rightLabel, so both recompute each time it
     * emits.
     */
    val ratioCalculator = CurrentDateTime(scope)
    /**
     * The last update date is read with first() inside the transform and is not a combined input,
     * so a change to it alone does not refresh the label. The successful-records count likewise
     * comes from successIds.size at the moment of the transform. daysPassed is the study day minus
     * the current day, so it is positive only when lastRecordedRecord falls after today.
     */
    val labelState = combine(
        repository.getProgress(),
        repository.observePlanProgress(),
        repository.observeLastStudyDate().filterNotNull(),
        statistics.progressFlow,
        ratioCalculator.time,
        transform = { progress, progressPreviousRecord, lastRecordedRecord, progressRecord, currentDate ->
            val lastUpdate = repository.observeLastUpdateDate().first()
            val daysPassed = AppUtils.wholeDays(
                truncateToDayMillis(lastRecordedRecord) -
                        truncateToDayMillis(currentDate)
            )
            val successfulRecordsCount = statistics.successIds.size
            val todayMonthName =
                lastRecordedRecord.getCalendarField(Calendar.DATE).toString() + "\u00A0" + ", \u00A0" + lastRecordedRecord.formatDateWith(
                    "MMMM"
                )
            // Text depends on how far away the target date is and whether the progress went up, down or stayed
            if (lastUpdate != null && truncateToDayMillis(lastUpdate) == truncateToDayMillis(
                    Date()
                )
            ) {
                // This check comes first, so an update made today overrides every day-count case.
                UiText.Resource(ProgressStrings.recordedToday)
            } else if (daysPassed > 7) {
                // The check is strictly greater than 7, so a gap of 7 falls to the three-day
                // branch, and gaps of 3 or less, including negative ones, fall to the recent
                // branch.
                when {
                    // Differences under 0.01 count as unchanged. For example, 0.505 against 0.5
                    // gives 0.005, which reads as the same, while a difference of exactly 0.01
                    // goes to higher or lower.
                    kotlin.math.abs(progress - progressPreviousRecord) < 0.01 -> UiText.Resource(
                        ProgressStrings.overWeekSame
                    )

                    progress > progressPreviousRecord -> UiText.Resource(
                        ProgressStrings.overWeekHigher,
                        listOf(
                            successfulRecordsCount.toString()
                        )
                    )

                    else -> UiText.Resource(
                        ProgressStrings.overWeekLower,
                        listOf(
                            successfulRecordsCount.toString()
                        )
                    )
                }
            } else if (daysPassed > 3) {
                // These cases also pass todayMonthName. It is built from lastRecordedRecord's day
                // of month, then a no-break space, a comma and another no-break space, then the
                // full month name from the pattern MMMM.
                when {
                    kotlin.math.abs(progress - progressPreviousRecord) < 0.01 -> UiText.Resource(
                        ProgressStrings.overThreeDaysSame,
                        listOf(
                            todayMonthName
                        )
                    )

                    progress > progressPreviousRecord
                    -> UiText.Resource(
                        ProgressStrings.overThreeDaysHigher,
                        listOf(
                            successfulRecordsCount.toString(),
                            todayMonthName
                        )
                    )

                    else -> UiText.Resource(
                        ProgressStrings.overThreeDaysLower,
                        listOf(
                            successfulRecordsCount.toString(),
                            todayMonthName
                        )
                    )
                }
            } else {
                when {
                    kotlin.math.abs(progress - progressPreviousRecord) < 0.01 -> UiText.Resource(
                        ProgressStrings.recentSame,
                        listOf(
                            todayMonthName
                        )
                    )

                    progress > progressPreviousRecord
                    -> UiText.Resource(
                        ProgressStrings.recentHigher,
                        listOf(
                            successfulRecordsCount.toString(),
                            todayMonthName
                        )
                    )

                    else -> UiText.Resource(
                        ProgressStrings.recentLower,
                        listOf(
                            successfulRecordsCount.toString(),
                            todayMonthName
                        )
                    )
                }
            }

        }).stateIn(scope, SharingStarted.WhileSubscribed(), UiText.Literal(""))
    /**
     * isVisible stays false until observeHasLastStudyDate emits.
     */
    val state = ProgressSectionInfo(
        isVisible = repository.observeHasLastStudyDate().stateIn(scope, SharingStarted.WhileSubscribed(), false),
        maxFraction = progressState,
        currentFraction = percentState,
        leftLabel = repository.observeLastUpdateDate().filterNotNull().map { rd ->
            val dateText = rd.formatDateWith("dd MMMM") ?: ""
            UiText.Literal(dateText)
        }.stateIn(scope, SharingStarted.WhileSubscribed(), UiText.Literal("")),
        // Days left until the target date; beyond a week the date itself is shown
        rightLabel = combine(
            ratioCalculator.time,
            repository.observeLastStudyDate().filterNotNull()
        ) { currentDate, lastRecordedRecord ->
            val currentDateTruncated = truncateToDayMillis(lastRecordedRecord)
            val lastRecordedRecordTruncated = truncateToDayMillis(currentDate)
            if (currentDateTruncated > lastRecordedRecordTruncated) {
                val daysPassed = AppUtils.wholeDays(currentDateTruncated - lastRecordedRecordTruncated)
                // A daysPassed of 7 still shows the count, and only values above 7 show the
                // formatted study date.
                if (daysPassed > 7) UiText.Resource(
                    ProgressStrings.daysLeftDate,
                    listOf(lastRecordedRecord.formatDateWith("dd MMMM"))
                )
                else UiText.Resource(ProgressStrings.daysLeftCount, listOf("$daysPassed"))
            } else {
                // When the study day is today or has already passed, the label shows 0 and never a
                // negative count.
                UiText.Resource(ProgressStrings.daysLeftCount, listOf("0"))
            }
        }.stateIn(scope, SharingStarted.WhileSubscribed(), UiText.Literal("")),
        valueLabel = labelState
    )
}
