/*
 * Request body for renaming a user, sent with the keys id, bundle_id and new_name.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsRenameUserRequest(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("bundle_id")
    val bundleId: String,
    @SerializedName("new_name")
    val newName: String
) {
    /**
     * None of these fields is nullable, so Gson always writes all three keys.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
