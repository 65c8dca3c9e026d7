package app.core

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

/**
 * The user's id for billing and analytics (the screens also name it UserIdSource, UserIdProvider
 * and UserId): made once on first use and kept in the default preferences.
 */
class UserPreferences(private val ctx: Context) {
    fun getUserId(): String = getUserId(ctx)

    fun asString(): String = getUserId()

    operator fun invoke(): String = getUserId()

    companion object {
        private const val USER_ID_KEY = "pref_user_id"

        @JvmStatic
        fun getUserId(ctx: Context): String {
            val prefs = AppUtils.getDefaultPreferences(ctx)
            return prefs.getString(USER_ID_KEY, null) ?: UUID.randomUUID().toString().also { id ->
                prefs.edit { putString(USER_ID_KEY, id) }
            }
        }
    }
}
