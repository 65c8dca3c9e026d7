/*
 * One points entry with its time, named point and date under Gson. kotlinx serialization ignores
 * @SerializedName, so under kotlinx the keys would be points and timestamp.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LeaderboardsPointInfo(
    @SerializedName("point")
    val points: Int,
    @SerializedName("date")
    val timestamp: Long
)
