package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The licence checklist as the checklist server and the app's asset hold it. */
@Serializable
data class ChecklistPoints(val points: List<ChecklistPoint>)

/** One step on the way to the licence; a point with a guide link opens its guide. */
@Serializable
data class ChecklistPoint(
    val name: String? = null,
    val description: String? = null,
    @SerialName("guide_key") val guideKey: String? = null,
    @SerialName("guide_link") val guideLink: String? = null,
)
