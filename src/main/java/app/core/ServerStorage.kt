package app.core

import android.content.Context
import androidx.core.content.edit

/**
 * Sends the user's e-mail to the server with the leaderboard account's additional data. The last
 * address the server took is remembered, so it is sent once, not on every start.
 */
class ServerStorage(ctx: Context, private val leaderboardRepository: LeaderboardRepository2) {
    private val prefs = ctx.getSharedPreferences("email_server", Context.MODE_PRIVATE)

    /** The server knows the user only once the leaderboard account is registered. */
    fun isReady(): Boolean = leaderboardRepository.isAvailable()

    /** True when the server has [email]: sent now or before. */
    suspend fun sync(email: String?): Boolean {
        if (email == null) return false
        if (prefs.getString(SENT_KEY, null) == email) return true
        val sent = leaderboardRepository.updateAdditionalData(null, email) is AsyncResult.SuccessResult
        if (sent) prefs.edit { putString(SENT_KEY, email) }
        return sent
    }

    private companion object {
        const val SENT_KEY = "sent_email"
    }
}
