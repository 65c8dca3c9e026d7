/*
 * Holds a user's id, bundle id and list of point entries, which are sent to the leaderboard server
 * as JSON.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsSendUserPointsRequest(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("bundle_id")
    val bundleId: String,
    @SerializedName("points")
    val pointsData: List<LeaderboardsPointInfo>
) {
    fun toJson(): String = Gson().toJson(this)
}
