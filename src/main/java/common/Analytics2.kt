package common

import android.app.Application
import android.content.Context

/**
 * The second analytics client of the older screens (user, device and session ids). The service is
 * not part of this build: tracked events go to AppLog while enabled.
 */
class Analytics2 private constructor() {
    var appKey: String? = null
        private set
    var userId: String? = null
        private set
    var deviceId: String? = null
        private set
    var enabled = false
        private set
    private var sessionId = 0L

    fun configure(ctx: Context, appKey: String): Analytics2 = apply { this.appKey = appKey }

    fun setUserId(id: String?): Analytics2 = apply { userId = id }

    fun setDeviceId(id: String?): Analytics2 = apply { deviceId = id }

    /** Starts a session for the application. */
    fun attach(app: Application): Analytics2 = apply { sessionId = System.currentTimeMillis() }

    fun setEnabled(enabled: Boolean): Analytics2 = apply { this.enabled = enabled }

    /** The start time of the session in ms, 0 before attach(). */
    fun getSessionId(): Long = sessionId

    fun track(name: String, params: Map<String, Any?> = emptyMap()) {
        if (enabled) AppLog.log("track $name $params session=$sessionId")
    }

    fun track(event: AnalyticsEvent) = track("event", event.params)

    companion object {
        private val client = Analytics2()

        fun get(): Analytics2 = client

        fun instance(): Analytics2 = client

        fun getInstance(): Analytics2 = client
    }
}
