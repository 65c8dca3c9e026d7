/*
 * Names one user and bundle for a leaderboard request, which is sent as JSON under the keys id and
 * bundle_id.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsUserInfoRequest(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("bundle_id")
    val bundleId: String
) {
    fun toJson(): String = Gson().toJson(this)
}
