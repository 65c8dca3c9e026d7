/*
 * Keeps one e-mail string in a private SharedPreferences file. hasEmail reports whether it is
 * stored, and clear removes only that key.
 */
package app.core

import android.content.Context
import androidx.core.content.edit

/** The e-mail that the user gave, kept on the device. */
class PrefsStorage(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("email", Context.MODE_PRIVATE)

    fun getEmail(): String? = prefs.getString(EMAIL_KEY, null)

    fun saveEmail(email: String) {
        // Written with apply, so reads right after see it from memory.
        prefs.edit { putString(EMAIL_KEY, email) }
    }

    fun hasEmail(): Boolean = getEmail() != null

    fun clear() {
        prefs.edit { remove(EMAIL_KEY) }
    }

    private companion object {
        const val EMAIL_KEY = "email"
    }
}
