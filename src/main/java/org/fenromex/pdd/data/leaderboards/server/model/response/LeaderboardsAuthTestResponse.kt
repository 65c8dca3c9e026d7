/*
 * Response to an authorization test that adds fields for a signed request to the shared status and
 * error: the authorization, date, URL, method, body and its MD5, nonce, data and sign.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LeaderboardsAuthTestResponse(
    status: String,
    error: Error,
    val result: Boolean,
    val authorization: String,
    val date: String,
    val url: String,
    val body: String,
    val method: String,
    @SerializedName("body_md5")
    val bodyMd5: String,
    val nonce: String,
    val data: String,
    val sign: String
) : LeaderboardsBaseResponse(
    status = status,
    error = error
)
