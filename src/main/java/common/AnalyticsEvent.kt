package common

/** An event of the older screens for Analytics2.track: its parameters, added one by one. */
class AnalyticsEvent {
    val params = LinkedHashMap<String, Any?>()

    fun add(name: String, value: Any?): AnalyticsEvent = apply { params[name] = value }
}
