/*
 * Points entry sent to the leaderboard server, serialized under the SerialName keys rather than
 * the property names.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import app.core.timeZoneAbbreviation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

/**
 * An omitted timezone is computed anew at each construction from the current local time.
 */
@Keep
@Serializable
data class LeaderboardPointInfo(
    @SerialName("point")
    val points: Int,
    @SerialName("date")
    val timestamp: Long,
    @SerialName("type")
    val type: String = "",
    @SerialName("timezone")
    val timezone: String = LocalDateTime.now().timeZoneAbbreviation
)
