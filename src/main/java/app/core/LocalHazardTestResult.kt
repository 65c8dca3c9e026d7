package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One clip of a saved hazard test: its number, the taps (each a fraction of the clip with its
 * points) and the clip's score.
 */
@Serializable
@SerialName("com.exam.feature.hazard_perception.domain.model.LocalHazardTestResult")
data class LocalHazardTestResult(
    val number: Int,
    val taps: List<UserTap>,
    val progress: Int,
)

typealias ExamHazardClip = LocalHazardTestResult
typealias ClipResult = LocalHazardTestResult
typealias HazardClipEntry = LocalHazardTestResult
