/*
 * Error payload in a leaderboard response, with a numeric code and a message.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
data class Error(
    val code: Int,
    val message: String
)
