/*
 * Request body for changing a user's icon; Gson writes it with the keys id, bundle_id and
 * new_icon_id.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsChangeUserIconRequest(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("bundle_id")
    val bundleId: String,
    @SerializedName("new_icon_id")
    val newIconId: Int,
) {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
