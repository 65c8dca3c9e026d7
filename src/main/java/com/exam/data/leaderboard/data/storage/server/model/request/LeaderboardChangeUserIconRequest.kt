/*
 * Serializable request body giving a user id, bundle id and the id of the user's new icon.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys in the serialized form are id, bundle_id and new_icon_id, not the Kotlin property names.
 */
@Keep
@Serializable
data class LeaderboardChangeUserIconRequest(
    @SerialName("id") val userId: Int,
    @SerialName("bundle_id") val bundleId: String,
    @SerialName("new_icon_id") val newIconId: Int
)
