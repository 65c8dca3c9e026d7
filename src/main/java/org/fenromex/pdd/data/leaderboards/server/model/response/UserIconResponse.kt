/*
 * A user's icon, given by its id and image URL.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
data class UserIconResponse(
    val id: Int,
    val url: String
)
