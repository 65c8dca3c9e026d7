/*
 * Stores a three-state premium flag (true, false or unset) in private shared preferences and
 * mirrors it in a StateFlow so observers see each change.
 */
package app.core

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PremiumPrefs(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("test_billing", Context.MODE_PRIVATE)
    private val premiumKey = "hasPremium"

    /**
     * Seeded from storage at construction, which works because prefs and premiumKey are
     * initialised on the lines above.
     */
    private val premiumState: MutableStateFlow<Boolean?> = MutableStateFlow(readPremium())
    val premiumFlow: StateFlow<Boolean?> = premiumState.asStateFlow()

    fun setPremium(premium: Boolean?) {
        prefs.edit {
            if (premium == null) {
                remove(premiumKey)
            } else {
                putBoolean(premiumKey, premium)
            }
        }
        // Re-reads after the edit so the flow shows exactly what is now stored, with null after a
        // removal.
        premiumState.value = readPremium()
    }

    // Returns null when no value has been stored yet.
    fun readPremium(): Boolean? {
        if (!prefs.contains(premiumKey)) {
            return null
        }
        // The false default is never returned, because the key's presence was checked above.
        return prefs.getBoolean(premiumKey, false)
    }
}
