/*
 * Decodes a server error; JSON lacking code or message fails to decode, as neither has a default.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Error (
    val code: Int,
    val message: String,
)
