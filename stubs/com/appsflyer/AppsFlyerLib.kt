package com.appsflyer

import android.content.Context
import android.util.Log

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK needs its licence-verification
 * library and a server): in-app events are written to the log and kept in the app's
 * "appsflyer_events" preferences, counted by name. Nothing is sent.
 */
class AppsFlyerLib private constructor() {
    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        Log.d("AppsFlyer", "event $eventName $eventValues")
        val prefs = context.getSharedPreferences("appsflyer_events", Context.MODE_PRIVATE)
        prefs.edit().putInt(eventName, prefs.getInt(eventName, 0) + 1).apply()
    }

    /** The SDK's start of a session; with nothing to report to, only logged. */
    fun start(context: Context) {
        Log.d("AppsFlyer", "start ${context.packageName}")
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
