/*
 * Holds one user's leaderboard entry decoded from JSON by kotlinx.serialization, with status and
 * error overriding LeaderboardAbstractResponse members. SerialName maps server keys such as
 * place_league and date_create to property names. Every property has a default, so a missing key
 * yields -1, an empty string, 0 or null rather than a decoding error.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LeaderboardUserInfoResponse(

    override val status: String = "",
    override val error: Error? = null,

    val id: Int = -1,
    val place: Int? = -1,

    @SerialName("place_league")
    val placeInLeague: Int = -1,

    val points: Int = -1,

    @SerialName("name")
    val nickname: String = "",

    @SerialName("league")
    val leagueIndex: Int = -1,

    val icon: UserIconResponse = UserIconResponse(-1, ""),

    @SerialName("date_create")
    val registrationTimestamp: Long = 0,

    val privilege: PrivilegeInfoResponse? = null,

    @SerialName("additional_info")
    val additionalInfo: AdditionalInfo? = null
) : LeaderboardAbstractResponse() {

    /**
     * Prints one field per line, skipping id, place, leagueIndex and additionalInfo.
     */
    override fun toString(): String {
        return "nickname:$nickname\n" +
                "placeInLeague:$placeInLeague\n" +
                "points:$points\n" +
                "registrationTimestamp:$registrationTimestamp\n" +
                "privilege:$privilege\n" +
                "icon:${icon.url}"
    }

}
