/*
 * Closed family of saved hazard test states, each exposing its results and completion flag.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the serialized type name separately from the Kotlin package.
 */
@Serializable
@SerialName("com.exam.feature.hazard_perception.domain.model.SavedHazardTestData")
sealed class SavedHazardTestData {
    abstract val tests: List<LocalHazardTestResult>
    abstract val isCompleted: Boolean
}
