package app.core

import kotlinx.coroutines.flow.Flow

/** A checklist point as the checklist screen shows it. */
data class ChecklistItem(
    val index: Int,
    val title: String?,
    val subtitle: String?,
    /** The point's place in the list (index / size), which sets its colour once passed. */
    val fraction: Float,
    val statusFlow: Flow<PointStatus>,
    val onClick: (() -> Unit)?,
    val onIndicatorClick: (Int) -> Unit,
)

/** The points of the checklist screen. */
data class ChecklistItemList(val points: List<ChecklistItem>)

/** The checklist screen's state: its points and the point whose guide is to be opened. */
data class ChecklistUiState(
    val items: ChecklistItemList,
    val selectedPoint: ChecklistPoint? = null,
)

/** Where the user stands on a point: not reached, the current one (partly passed), or done (fully passed). */
sealed interface PointStatus {
    data object Unset : PointStatus

    sealed interface Passed : PointStatus {
        data object Partial : Passed

        data object Full : Passed
    }
}

object ChecklistItemFactory {
    fun create(
        point: ChecklistPoint,
        index: Int,
        progress: Float,
        onClick: (() -> Unit)?,
        onCheckedChange: (Int) -> Unit,
        status: Flow<PointStatus>,
    ) = ChecklistItem(index, point.name, point.description, progress, status, onClick, onCheckedChange)
}
