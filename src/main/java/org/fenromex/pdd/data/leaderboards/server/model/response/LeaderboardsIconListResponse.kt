/*
 * Reply holding the list of available icons, along with the shared status and error.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
class LeaderboardsIconListResponse(
    status: String,
    error: Error,
    val icons: List<Icon>
) : LeaderboardsBaseResponse(
    status = status,
    error = error
)
