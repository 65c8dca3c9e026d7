/*
 * Status and optional error shared by the leaderboard response classes here.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
open class LeaderboardsBaseResponse(
    val status: String,
    val error: Error?
)
