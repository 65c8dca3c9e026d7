/*
 * Leaderboard reply with the listed user entries, a total read from users_count, and one separate
 * user entry of the same type.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LeaderboardsGetLeaderboardResponse(
    status: String,
    error: Error?,
    val leaderboard: List<LeaderboardsUserInfoResponse>,
    @SerializedName("users_count")
    val usersCount: Int,
    val user: LeaderboardsUserInfoResponse
) : LeaderboardsBaseResponse(
    status = status,
    error = error
)
