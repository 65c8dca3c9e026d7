/*
 * Body of a leaderboard rename request: id and bundle_id identify the user, and new_name carries
 * the name to set.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LeaderboardRenameUserRequest(
    @SerialName("id")
    val userId: Int,
    @SerialName("bundle_id")
    val bundleId: String,
    @SerialName("new_name")
    val newName: String
)
