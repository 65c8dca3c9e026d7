/*
 * Holds a server user icon record: a numeric id and its URL.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UserIconResponse(
    val id: Int,
    val url: String
)
