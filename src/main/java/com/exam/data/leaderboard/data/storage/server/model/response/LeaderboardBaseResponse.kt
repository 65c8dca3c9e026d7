/*
 * Minimal concrete response that carries only status and error; as a data class, its instances
 * compare and print by these two values.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LeaderboardBaseResponse(
    override val status: String,
    override val error: Error?
) : LeaderboardAbstractResponse()
