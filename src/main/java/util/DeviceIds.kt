package util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device id the billing backend gets: Android's id for this app and user. */
object DeviceIds {
    @SuppressLint("HardwareIds")
    fun getDeviceId(ctx: Context): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
