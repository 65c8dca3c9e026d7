/*
 * Body of a leaderboard user registration request; each property is written under its SerialName
 * key, so nickname goes out as name.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kept from removal or renaming during code shrinking.
 */
@Keep
@Serializable
data class LeaderboardRegisterUserRequest(
    @SerialName("name")
    val nickname: String,
    @SerialName("icon_id")
    val iconId: Int,
    @SerialName("amplitude_id")
    val amplitudeId: String,
    @SerialName("bundle_id")
    val bundleId: String
)
