package app.core

import kotlinx.coroutines.flow.MutableStateFlow

/** A clip of the running hazard test with its state and its taps (fractions of the clip). */
data class ClipUiState(
    val clip: HazardClip,
    val state: MutableStateFlow<ClipState>,
    val taps: MutableStateFlow<List<Float>>,
    val onTap: () -> Unit,
) {
    fun stateFlow() = state
}

typealias Clip = ClipUiState
