/*
 * Serializable request body pairing a user id and bundle id with an AdditionalData payload.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only data keeps its property name as its key; the other two are sent as id and bundle_id.
 */
@Keep
@Serializable
data class LeaderboardAdditionalInfoRequest(
    @SerialName("id") var userId: Int,
    @SerialName("bundle_id") var bundleId: String,
    var data: AdditionalData
)
