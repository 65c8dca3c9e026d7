/*
 * Holds a server privilege record: its end timestamp, read from date_end, and an active flag.
 */
package com.exam.data.leaderboard.data.storage.server.model.response

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PrivilegeInfoResponse(
    @SerialName("date_end") val endTimestamp: Long,
    val active: Boolean
)
