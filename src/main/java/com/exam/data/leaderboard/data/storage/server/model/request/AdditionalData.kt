/*
 * Serializable set of optional extra user fields: streak info, language and email.
 */
package com.exam.data.leaderboard.data.storage.server.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Streak info travels under the JSON key "daily"; any field may be null.
 */
@Serializable
@Keep
data class AdditionalData(
    @SerialName("daily") var dailyStreakInfo: DailyStreakInfo?,
    var language: String?,
    var email: String?,
) {
    companion object
}
