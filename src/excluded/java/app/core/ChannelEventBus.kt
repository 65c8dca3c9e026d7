/*
 * Routes each posted event to a dispatcher kept per channel, creating it the first time that
 * channel is seen and reusing it afterwards.
 */
package app.core

class ChannelEventBus: EventSink {

    private val lock = Any()
    private val channels = LinkedHashMap<Channel, EventDispatcher>()

    override fun post(channel: Channel, event: AppEvent) {
        val dispatcher = synchronized(lock) {
            channels.getOrPut(channel) { EventDispatcher(channel) }
        }
        // The lock guards only the map lookup, so the dispatcher's own post runs outside it.
        dispatcher.post(event)
    }

}
