package app.core

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.TimeUnit

/**
 * Facts about this installation: version, install age, launches, and the premium state
 * that the billing repository hands over (BillingFactory). Developer options are off in a release
 * build: stub billing and the developer settings read false.
 */
class AppInfo(private val app: Application) {
    private val prefs = app.getSharedPreferences("app_info", Context.MODE_PRIVATE)

    private val packageInfo: PackageInfo
        get() = app.packageManager.getPackageInfo(app.packageName, 0)

    /** The id that the leaderboard server knows this app by (sent as bundle_id): its package name. */
    val deviceId: String
        get() = app.packageName

    val versionFlow: StateFlow<String> = MutableStateFlow(packageInfo.versionName.orEmpty()).asStateFlow()

    private val premium = MutableStateFlow(false)
    private val stubBilling = MutableStateFlow(false)
    private val developerSettings = MutableStateFlow(false)

    /**
     * Premium as the billing repository last reported it.
     */
    val isPaid: StateFlow<Boolean> = premium.asStateFlow()

    fun versionCode(): Int = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()

    fun premiumState(): StateFlow<Boolean> = isPaid

    fun premiumFlow(): StateFlow<Boolean> = isPaid

    fun setPremium(value: Boolean) {
        premium.value = value
    }

    fun stubBillingEnabled(): StateFlow<Boolean> = stubBilling

    fun enabledFlow(): StateFlow<Boolean> = developerSettings

    fun isAdFree(app: Application): Boolean = false

    /**
     * Days since the app was installed; the install day is 0.
     */
    fun daysSinceInstall(): Int =
        TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - packageInfo.firstInstallTime).toInt()

    fun registerLaunch() {
        prefs.edit { putInt(LAUNCH_COUNT_KEY, prefs.getInt(LAUNCH_COUNT_KEY, 0) + 1) }
    }

    fun isFirstLaunch(): Boolean = prefs.getInt(LAUNCH_COUNT_KEY, 0) <= 1

    fun trialShowCount(): Int = prefs.getInt(TRIAL_SHOW_COUNT_KEY, 0)

    fun registerTrialShow() {
        prefs.edit { putInt(TRIAL_SHOW_COUNT_KEY, trialShowCount() + 1) }
    }

    private companion object {
        const val LAUNCH_COUNT_KEY = "launch_count"
        const val TRIAL_SHOW_COUNT_KEY = "trial_show_count"
    }
}
