package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The track under the clip: playback progress, the tap flags and the scoring window. */
data class SeekTrackInfo(
    val progress: StateFlow<Float>,
    val onSeek: (Float) -> Unit,
    val flags: Flow<List<FlagItem>>,
    val points: Flow<PointsState>,
)

/** A tap at [position] (fraction of the clip); correct when it scored. */
data class FlagItem(val position: Float, val isCorrect: Boolean)

/** The scoring window from [start] to [end] (fractions of the clip), shown in review. */
data class PointsState(val visible: Boolean, val start: Float, val end: Float)
