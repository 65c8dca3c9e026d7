/*
 * Asks for the Android 13+ notification permission at most once, unless the caller forces it. The
 * outcome goes to onResult and is saved in the NotificationSettings that settings() supplies.
 * requestPermission first checks for an existing grant. If there is none, it launches the system
 * dialog and stores a "shown" flag in shared preferences. A later call without forceShow then
 * reports AlreadyShown.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushPermissionHelper(
    private val activity: AppCompatActivity,
    private val onResult: (PushPermissionState) -> Unit,
    private val settings: () -> NotificationSettings
    ) {

    private val shownFlagKey = "push_request_shown"
    private val prefs get() = activity.applicationContext.getSharedPreferences("push_prefs", Context.MODE_PRIVATE)

    /**
     * Registered when the object is built, so by the AndroidX rule the helper must be created
     * before the activity is started.
     */
    val permissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        CoroutineScope(Dispatchers.IO).launch {
            settings().setPushNotificationsEnabled(granted)
        }
        // onResult runs right away, without waiting for the IO write started just above.
        onResult(if (granted) PushPermissionState.Granted else PushPermissionState.Denied)
    }

    fun isShown(): Boolean {
        return prefs.getBoolean(shownFlagKey, false)
    }

    fun requestPermission(forceShow: Boolean = false) {
        // 1) Если уже разрешено — сразу сообщаем об этом
        val isGranted = ContextCompat.checkSelfPermission(
            activity.applicationContext,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        // When the grant exists, it is reported and the stored setting is set to true.
        if (isGranted) {
            onResult(PushPermissionState.AlreadyGranted)
            CoroutineScope(Dispatchers.IO).launch {
                settings().setPushNotificationsEnabled(true)
            }
            // If the API level is below 33 and there is no grant, the method ends without calling
            // onResult.
            return
        }

        // Для Android 13+ нужно запросить POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT >= 33) {
            // 2) Если уже показывали и не форсим — сообщаем об этом и не запрашиваем
            if (!forceShow && isShown()) {
                onResult(PushPermissionState.AlreadyShown)
                return
            }

            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            // The flag is set when the dialog launches, not when the result arrives, so dismissing
            // the dialog still counts as shown.
            markShown()
        }
    }

    private fun markShown() {
        // apply writes in the background, but isShown sees the new value at once.
        prefs.edit().putBoolean(shownFlagKey, true).apply()
    }
}
