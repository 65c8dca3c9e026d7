/*
 * Registration reply holding an id, along with the shared status and error fields.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
class LeaderboardsRegisterResponse(
    val id: Int,
    status: String,
    error: Error
) : LeaderboardsBaseResponse(
    status = status,
    error = error
)
