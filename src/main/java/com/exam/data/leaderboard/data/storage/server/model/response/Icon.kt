/*
 * Decodes an icon entry from server JSON; id, url and description are all required keys.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Icon(
    val id: Int,
    val url: String,
    val description: String,
)
