/*
 * Serializable tap record holding progress and points under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.exam.feature.hazard_perception.domain.model.UserTap")
data class UserTap(
    val progress: Float,
    val points: Int
)
