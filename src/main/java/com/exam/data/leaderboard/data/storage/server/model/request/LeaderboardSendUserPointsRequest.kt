/*
 * Request body that sends a user's list of point entries to the server, serialized under the keys
 * id, bundle_id and points.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LeaderboardSendUserPointsRequest(
    @SerialName("id")
    val userId: Int,
    @SerialName("bundle_id")
    val bundleId: String,
    @SerialName("points")
    val pointsData: List<LeaderboardPointInfo>,
)
