/*
 * Holds extra leaderboard statistics decoded from server JSON, mapping snake_case keys onto
 * properties.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so a missing key yields an empty graph or a null counter rather
 * than a decoding error.
 */
@Serializable
@Keep
data class AdditionalInfo (
    @SerialName("points_graph")
    var pointsGraph: List<PointsGraphItem> = emptyList(),
    @SerialName("daily_streak")
    var dailyStreak: Int? = null,
    @SerialName("total_points")
    var totalPoints: Int? = null,
    @SerialName("passed_tests")
    var passedTests: Int? = null,
    @SerialName("successfully_passed_tests")
    var successfullyPassedTests: Int? = null,
    @SerialName("top_position")
    var topPosition: Int? = null,
)
