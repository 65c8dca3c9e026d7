package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.view.View
import androidx.preference.PreferenceManager
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** Small helpers shared by the screens: units, dates, views, preferences, analytics words. */
object AppUtils {
    private const val PREF_CLIENT_ID = "pref_client_id"

    /** An id for this installation, made once and kept in the default preferences. */
    fun getClientId(context: Context): String {
        val prefs = getDefaultPreferences(context)
        return prefs.getString(PREF_CLIENT_ID, null)
            ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString(PREF_CLIENT_ID, it).apply() }
    }

    fun getLogger(): common.Logger = common.Logger.instance()

    /** A purchase on the device whose SKUs the older billing does not sell. */
    fun reportUnknownPurchase(purchase: com.android.billingclient.api.Purchase) {
        getLogger().error("Billing", "Unknown purchase ${purchase.skus}")
    }

    @JvmStatic
    fun readAssetText(assets: AssetManager, path: String): String =
        assets.open(path).bufferedReader().use { it.readText() }

    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun dpToPx(dp: Int): Int = dpToPxFloat(dp.toFloat()).roundToInt()

    fun getDefaultPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun isDarkTheme(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** Shows or hides the view; hidden views are gone, or only invisible when [gone] is false. */
    fun setVisible(view: View, visible: Boolean, gone: Boolean = true) {
        view.visibility = if (visible) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
    }

    fun setShown(view: View, shown: Boolean) = setVisible(view, shown)

    fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    /** Sets inSampleSize to the largest power of two that keeps the bitmap at least the requested size. */
    fun computeSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int) {
        var sample = 1
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2
        options.inSampleSize = sample
    }

    fun addTime(date: Date, unit: TimeUnit, amount: Long): Date = Date(date.time + unit.toMillis(amount))

    fun getCalendarField(date: Date, field: Int): Int = Calendar.getInstance().apply { time = date }.get(field)

    fun truncateToDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    fun truncateToDayMillis(date: Date): Long = truncateToDay(date).time

    fun startOfDay(date: Date): Date = truncateToDay(date)

    /** A span between two day starts in whole days, rounded so that a daylight saving change in it counts no day less. */
    fun wholeDays(millis: Long): Long = Math.round(millis.toDouble() / TimeUnit.DAYS.toMillis(1))

    fun onOff(value: Boolean) = if (value) "on" else "off"

    fun yesNo(value: Boolean) = if (value) "yes" else "no"
}
