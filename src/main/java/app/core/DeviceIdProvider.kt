/*
 * Returns a stable device id: the platform's ANDROID_ID when it is non-empty, otherwise a random
 * UUID that is stored in private preferences on first use and read back on later calls.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.core.content.edit
import java.util.UUID

/**
 * The device's id for the billing backend: Android's id, else one made once and kept.
 */
class DeviceIdProvider(private val logger: AppLogger) {
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        // A UUID is created and saved only when no id is stored yet, so later calls return the
        // same value.
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also { id ->
            logger.debug("DeviceIdProvider", "new device id $id")
            prefs.edit { putString(KEY, id) }
        }
    }

    private companion object {
        const val KEY = "device_id"
    }
}
