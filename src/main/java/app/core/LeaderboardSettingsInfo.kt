/*
 * Pairs an observable leaderboard user id with a click callback for the settings UI.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class LeaderboardSettingsInfo(
    val leaderboardUserId: StateFlow<Int>,
    val onLeaderboardUserIdClick: () -> Unit,
) {
    companion object {
        /**
         * Starts the id at 0 and ignores clicks.
         */
        val DEFAULT = LeaderboardSettingsInfo(
            leaderboardUserId = MutableStateFlow(0),
            onLeaderboardUserIdClick = {},
        )
    }
}
