/*
 * Serializable streak count, Long date and timezone, all required, non-null fields.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DailyStreakInfo(
    var streak: Int,
    var date: Long,
    var timezone: String,
) {
    companion object
}
