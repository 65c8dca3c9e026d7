/*
 * Request body for one user's leaderboard within one app bundle; Gson writes it with the keys
 * bundle_id and id.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsGetLeaderboardRequest(
    @SerializedName("bundle_id")
    val bundleId: String,
    @SerializedName("id")
    val userId: Int,
) {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
