package common

import android.content.Context
import android.content.res.Configuration

/** What the older screens ask about the device: its night mode. */
object DeviceStatus {
    val instance: DeviceStatus get() = this

    /** The screen shows the night theme now (the app's mode, or the system's when following it). */
    fun isNightMode(ctx: Context): Boolean =
        ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
