/*
 * Holds one point of a points series decoded from JSON, where the timestamp arrives under the key
 * date.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PointsGraphItem(
    val points: Int,
    @SerialName("date")
    val timestamp: Long
) {

    override fun toString(): String {
        return "PointsGraphItem(points=$points, timestamp=$timestamp)"
    }
}
