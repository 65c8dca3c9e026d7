package app.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for the analytics backend that ExamAnalytics reports to (a server that can't be had
 * here). It keeps what would be sent on the device: counters add up, user properties keep their
 * last value, and events are counted by name and written to the log. Nothing leaves the device.
 */
class ExamBackend private constructor(
    private val prefs: SharedPreferences,
    private val userId: String,
    private val deviceId: String,
    private val debug: Boolean,
) {
    fun increase(name: String, value: Int) {
        prefs.edit().putInt("counter_$name", prefs.getInt("counter_$name", 0) + value).apply()
    }

    fun setStringProperty(name: String, value: String) {
        prefs.edit().putString("property_$name", value).apply()
    }

    fun setIntProperty(name: String, value: Int) {
        prefs.edit().putString("property_$name", value.toString()).apply()
    }

    fun logEventName(name: String) {
        logEvent(name, emptyMap())
    }

    fun logEvent(name: String, props: Map<String, Any>) {
        prefs.edit().putInt("event_$name", prefs.getInt("event_$name", 0) + 1).apply()
        if (debug) Logger2.d("ExamBackend [$userId/$deviceId]: $name $props")
    }

    companion object {
        fun create(app: Application, userId: String, deviceId: String, debug: Boolean): ExamBackend =
            ExamBackend(app.getSharedPreferences("exam_backend", Context.MODE_PRIVATE), userId, deviceId, debug)
    }
}
