/*
 * Sends a push token to the leaderboard repository at most once unless forced, and records the
 * send in default shared preferences so later calls skip it. Nothing happens while the repository
 * reports itself unavailable.
 */
package app.core

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PushTokenSync(
    private val ctx: Context,
    private val leaderboardRepository: LeaderboardRepository2,
) {
    private val prefKey = "pref_initial_push_token_sent"

    fun sendPushToken(token: String, force: Boolean) {
        if (!leaderboardRepository.isAvailable()) return
        if (!force && isTokenSent()) return

        // The flag is set before the async call so that a second call made meanwhile does not send
        // again; onError clears it so a later call retries.
        setTokenSent(true)
        CoroutineScope(DispatcherProvider.io()).launch {
            leaderboardRepository.registerToken(token).onError {
                // reset the flag so a later call sends the token again
                setTokenSent(false)
            }
        }
    }

    private fun isTokenSent(): Boolean =
        AppUtils.getDefaultPreferences(ctx).getBoolean(prefKey, false)

    private fun setTokenSent(isTokenSent: Boolean) =
        AppUtils.getDefaultPreferences(ctx).edit {
            putBoolean(prefKey, isTokenSent)
        }
}
