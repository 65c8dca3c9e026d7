package common

import android.content.Context
import android.content.res.Configuration

/** What the older screens ask about the device: its night mode. */
object DeviceStatus {
    val instance: DeviceStatus get() = this

    /** The device has a network that reaches the internet. */
    fun isAvailable(ctx: Context): Boolean {
        val manager = ctx.getSystemService(android.net.ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isOnline(ctx: Context): Boolean = isAvailable(ctx)

    /** Free space for the app's files, in MB. */
    fun freeMemoryMb(ctx: Context? = null): Long = android.os.Environment.getDataDirectory().usableSpace / (1024 * 1024)

    /** The system (not the app) asks for the night theme. */
    fun isSystemNightMode(ctx: Context): Boolean =
        ctx.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** A tablet-sized screen (large or larger). */
    fun isLargeScreen(ctx: Context): Boolean =
        ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The screen shows the night theme now (the app's mode, or the system's when following it). */
    fun isNightMode(ctx: Context): Boolean =
        ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
