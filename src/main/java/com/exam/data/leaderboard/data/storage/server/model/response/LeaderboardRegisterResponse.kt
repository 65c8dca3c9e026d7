/*
 * Models the server's reply to a leaderboard registration: a status, an optional error, and an id
 * that defaults to -1 when the payload omits it.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LeaderboardRegisterResponse(
    override val status: String,
    override val error: Error?,
    val id: Int = -1,
) : LeaderboardAbstractResponse()
