/*
 * Holds the deserialized reply to an auth test: besides status and error, it carries a boolean
 * result and the string fields authorization, date, url, body, method, nonce, data and sign, and
 * the JSON key body_md5 maps to bodyMd5.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
class LeaderboardAuthTestResponse(
    override val status: String,
    override val error: Error?,
    val result: Boolean,
    val authorization: String,
    val date: String,
    val url: String,
    val body: String,
    val method: String,
    @SerialName("body_md5") val bodyMd5: String,
    val nonce: String,
    val data: String,
    val sign: String
) : LeaderboardAbstractResponse()
