package app.core

/** A clip of the hazard test: ready to be played, or in review passed (4+ points) or failed. */
sealed interface ClipState {
    data object ReadyClipState : ClipState
    data object PendingClipState : ClipState
    data object ErrorClipState : ClipState
}
