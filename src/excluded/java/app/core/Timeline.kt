package app.core

open class Timeline {

    // Amplitude instance handed to every plugin that is added
    lateinit var amplitude: Amplitude

    // Mapped arrays of plugins based on the 4 plugin types
    private val pluginsByType: Map<ListenerType, PluginGroup> = mapOf(
        ListenerType.Before to PluginGroup(mutableListOf()),
        ListenerType.Enrichment to PluginGroup(mutableListOf()),
        ListenerType.Destination to PluginGroup(mutableListOf()),
        ListenerType.Utility to PluginGroup(mutableListOf()))

    // take a plugin, set the amplitude on the plugin, and add it to the map.
    fun addPlugin(plugin: EventListener) {
        // amplitude must be assigned first; reading an unset lateinit throws before the plugin is
        // stored.
        plugin.setup(amplitude)
        // A plugin whose type has no group in the map is dropped without error.
        pluginsByType[plugin.type]?.add(plugin)
    }

    // Iterate over all plugins including utility plugins
    fun forEachPlugin(closure: (EventListener) -> Unit) {
        // mapOf keeps insertion order, so plugins are visited Before, Enrichment, Destination,
        // then Utility.
        pluginsByType.forEach { it.value.forEach(closure) }
    }

    // run the event through the given plugin group
    private fun runPlugins(pluginGroup: PluginGroup?, event: AnalyticsEvent?): AnalyticsEvent? {
        // A null event, including one returned by an earlier stage, skips the group and stays
        // null.
        if (event != null) {
            return pluginGroup?.run(event)
        }
        return event
    }

    // Run whatever plugins exist in the given category
    fun executeStage(type: ListenerType, event: AnalyticsEvent?): AnalyticsEvent? {
        return runPlugins(pluginsByType[type], event)
    }

    // Take an event and run it through whatever plugins are in the timeline
    open fun process(incomingEvent: AnalyticsEvent) {

        // Utility plugins are never run here, and the Destination result is discarded.
        var modifiedEvent = executeStage(ListenerType.Before, incomingEvent)
        modifiedEvent = executeStage(ListenerType.Enrichment, modifiedEvent)

        // Destination is the final stage for an event
        executeStage(ListenerType.Destination, modifiedEvent)
    }
}
