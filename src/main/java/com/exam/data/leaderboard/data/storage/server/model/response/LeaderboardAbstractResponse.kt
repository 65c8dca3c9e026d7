/*
 * Base type that gives every leaderboard server response a status string and a nullable error.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
abstract class LeaderboardAbstractResponse {
    abstract val status: String
    abstract val error: Error?
}
