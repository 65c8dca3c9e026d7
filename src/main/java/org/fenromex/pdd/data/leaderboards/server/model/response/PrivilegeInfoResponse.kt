/*
 * A user's privilege state, saying whether it is active and when it ends, read from date_end.
 */
package org.fenromex.pdd.data.leaderboards.server.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PrivilegeInfoResponse(
    @SerializedName("date_end")
    val endTimestamp: Long,
    val active: Boolean
)
