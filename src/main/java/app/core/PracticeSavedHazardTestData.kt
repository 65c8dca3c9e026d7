package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A practice run of chosen clips; reviewAnswers is set once it is finished.
 */
@Serializable
@SerialName("com.exam.feature.hazard_perception.domain.model.PracticeSavedHazardTestData")
data class PracticeSavedHazardTestData(
    val clips: List<LocalHazardTestResult>,
    val reviewAnswers: Boolean,
) : SavedHazardTestData() {
    override val tests: List<LocalHazardTestResult>
        get() = clips

    override val isCompleted: Boolean
        get() = reviewAnswers
}

typealias HazardClipsSavedTestData = PracticeSavedHazardTestData
