/*
 * One user's leaderboard entry: an optional place, points, a nickname read from name, an icon, a
 * date_create timestamp and an optional privilege.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LeaderboardsUserInfoResponse(
    status: String,
    error: Error?,
    val place: Int?,
    val points: Int,
    @SerializedName("name")
    val nickname: String,
    @SerializedName("icon")
    val icon: UserIconResponse,
    @SerializedName("date_create")
    val registrationTimestamp: Long,
    val privilege: PrivilegeInfoResponse?
) : LeaderboardsBaseResponse(
    status = status,
    error = error
) {
    /**
     * Prints the main fields one per line and leaves out the icon. A null place or privilege
     * prints as null.
     */
    override fun toString(): String {
        return "nickname:$nickname\nplace:$place\npoints:$points\nregistrationTimestamp:$registrationTimestamp\nprivilege:$privilege"
    }
}
