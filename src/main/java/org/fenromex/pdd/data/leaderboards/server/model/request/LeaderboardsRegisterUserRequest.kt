/*
 * Registration request body: Gson writes nickname as name, along with icon_id, amplitude_id and
 * bundle_id. @Keep stops shrinking from stripping or renaming the class.
 */
package org.fenromex.pdd.data.leaderboards.server.model.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderboardsRegisterUserRequest(
    @SerializedName("name")
    val nickname: String,
    @SerializedName("icon_id")
    val iconId: Int,
    @SerializedName("amplitude_id")
    val amplitudeId: String,
    @SerializedName("bundle_id")
    val bundleId: String,
) {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
