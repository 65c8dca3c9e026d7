/*
 * Response that carries a list of Icon entries alongside the shared status and error.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Because icons defaults to an empty list, a reply with no icons key still decodes, and callers
 * get an empty list instead of null.
 */
@Serializable
@Keep
class LeaderboardIconListResponse(
    override val status: String,
    override val error: Error?,
    val icons: List<Icon> = emptyList()
) : LeaderboardAbstractResponse()
