package app.core

import android.content.Context
import com.appsflyer.AppsFlyerLib

/** Starts the install-attribution SDK once the user accepted the policy (onboarding) or on the home screen. */
object AnalyticsInitializer {
    val instance: AnalyticsInitializer get() = this

    fun initialize(ctx: Context) = startAppsFlyer(ctx)

    fun startAppsFlyer(ctx: Context) {
        AppsFlyerLib.getInstance().start(ctx)
    }
}
