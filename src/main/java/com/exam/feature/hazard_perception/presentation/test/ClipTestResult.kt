package com.exam.feature.hazard_perception.presentation.test

/** How the hazard test screen ends: a clip failed to play, or the clips were all played. */
sealed interface ClipTestResult {
    data object PlaybackError : ClipTestResult

    /** [wasReview]: the clips were replayed in review, nothing was saved. */
    data class Finished(val wasReview: Boolean) : ClipTestResult
}
