/*
 * Serializable request body holding only a bundle id, sent under the key bundle_id.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LeaderboardIconListRequest(
    @SerialName("bundle_id") val bundleId: String
)
