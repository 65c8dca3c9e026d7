package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The filter tabs of the clip list, shown once the stored scores are read.
 */
class TabSelectionState(
    mainDataStorage: MainDataStorage,
    billingRepository: BillingRepository,
    selectedFilter: StateFlow<ClipFilter>,
    scope: CoroutineScope,
    onFilterSelected: (ClipFilter) -> Unit,
) {
    val tabSelector = GroupsSectionInfo(
        isVisible = mainDataStorage.loadingFlow().map { !it }.stateIn(scope, SharingStarted.Eagerly, true),
        selected = selectedFilter,
        onSelect = onFilterSelected,
    )
}
