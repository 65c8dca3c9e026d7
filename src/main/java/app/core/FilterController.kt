/*
 * Builds the clip list's stats section as three StateFlows started eagerly in the given scope. A
 * change of the selected filter or of any clip's state recomputes the totals and the detail rows.
 * Each count filters the repository's previews again. The visible flow follows the main storage's
 * loading flag and stays false while there are no clips.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/**
 * The stats section of the clip list: how many clips scored 0-3, 4-5 or are unviewed, for the
 * selected filter, updated as clip states change.
 */
class FilterController(
    private val repository: ClipRepository,
    private val selectedFilter: StateFlow<ClipFilter>,
    private val scope: CoroutineScope,
    private val mainDataStorage: MainDataStorage,
    private val clips: List<HazardClip>,
) {
    /**
     * There is no cache, so each recomputation costs one filtering pass per counted filter, two of
     * them for All.
     */
    private fun count(filter: ClipFilter) = repository.filterPreviews(scope, filter).size

    private fun totalInfo(filter: ClipFilter): TotalInfo {
        val total = clips.size
        return TotalInfo(
            filter,
            when (filter) {
                // For All the progress holds both score bands at once, for example 3 clips at 0-3
                // and 5 at 4-5 out of 20.
                ClipFilter.All -> TabProgress.Partial(count(ClipFilter.ZeroToThree), count(ClipFilter.FourToFive), total)
                ClipFilter.ZeroToThree -> TabProgress.ZeroToThree(count(filter), total)
                ClipFilter.FourToFive -> TabProgress.FourToFive(count(filter), total)
                ClipFilter.Unviewed -> TabProgress.Unviewed(count(filter), total)
            }
        )
    }

    /**
     * Only the All filter gets the two detail rows, red for 0-3 and green for 4-5; any other
     * filter gets an empty list.
     */
    private fun details(filter: ClipFilter) = DetailsInfo(
        if (filter != ClipFilter.All) emptyList() else listOf(
            TabInfo(
                UiColor.Error,
                UiText.Resource(ExamStrings.rangeLabel, listOf("0-3")),
                UiText.Resource(ExamStrings.countLabel, listOf(count(ClipFilter.ZeroToThree).toString()))
            ),
            TabInfo(
                UiColor.Success,
                UiText.Resource(ExamStrings.rangeLabel, listOf("4-5")),
                UiText.Resource(ExamStrings.countLabel, listOf(count(ClipFilter.FourToFive).toString()))
            ),
        )
    )

    /**
     * combine waits until both sides have emitted, so onStart sends one placeholder to fire it at
     * once with the current filter. The state value itself is thrown away, and with no clips the
     * placeholder is the only emission.
     */
    fun filterSection(): StatsSectionInfo {
        // Recomputed for each filter change and each clip state change.
        val changes = selectedFilter.combine(merge(*clips.map { it.state }.toTypedArray()).onStart { emit(DownloadState.NeedDownload) }) { filter, _ -> filter }
        // The initial values are computed at once, so the UI has counts before any flow emits;
        // visible starts true whenever clips exist, before the loading flag is read.
        return StatsSectionInfo(
            visible = mainDataStorage.loadingFlow()
                .map { !it && clips.isNotEmpty() }
                .stateIn(scope, SharingStarted.Eagerly, clips.isNotEmpty()),
            mainInfo = changes.map { totalInfo(it) }
                .stateIn(scope, SharingStarted.Eagerly, totalInfo(selectedFilter.value)),
            detailsInfo = changes.map { details(it) }
                .stateIn(scope, SharingStarted.Eagerly, details(selectedFilter.value)),
        )
    }
}
