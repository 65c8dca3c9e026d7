/*
 * One entry in the server's icon list, with an id, an image URL and a description.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep

@Keep
data class Icon(
    val id: Int,
    val url: String,
    val description: String
)
