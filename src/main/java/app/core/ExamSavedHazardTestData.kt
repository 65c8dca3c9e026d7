/*
 * Stores a saved hazard-perception exam for serialization, exposing its clips as the tests and its
 * review flag as completion.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the stored type name independent of this class's package and name.
 */
@Serializable
@SerialName("com.exam.feature.hazard_perception.domain.model.ExamSavedHazardTestData")
data class ExamSavedHazardTestData(
    val clips: List<ExamHazardClip>,
    val reviewAnswers: Boolean,
) : SavedHazardTestData() {
    override val tests: List<ExamHazardClip>
        get() = clips

    override val isCompleted: Boolean
        get() = reviewAnswers
}
