package common

import android.content.Context

/**
 * The older screens' analytics events. The analytics service itself is not part of this build:
 * events are written to AppLog once init() ran.
 */
object Analytics {
    private const val KEY = "ANALYTICS_KEY_PLACEHOLDER"
    private const val APP_KEY = "ANALYTICS_APP_KEY_PLACEHOLDER"

    @Volatile
    private var initialized = false

    @Volatile
    var appId: String? = null
        private set

    fun key(): String = KEY

    fun appKey(): String = APP_KEY

    fun init(ctx: Context) {
        initialized = true
        appId = appId ?: ctx.packageName
    }

    fun isInitialized(): Boolean = initialized

    fun setAppId(ctx: Context, id: String) {
        appId = id
    }

    fun event(name: String, params: Map<String, Any?> = emptyMap()) {
        if (initialized) AppLog.log("event $name $params")
    }
}
