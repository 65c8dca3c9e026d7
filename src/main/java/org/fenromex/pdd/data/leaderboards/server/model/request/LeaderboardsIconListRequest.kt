/*
 * Request body for the icon list; it carries only the bundle id.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsIconListRequest(
    @SerializedName("bundle_id")
    val bundleId: String
) {
    /**
     * For a bundleId of "x", this returns {"bundle_id":"x"}.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
