/*
 * Observing listener base whose final processEvent always returns null; subclasses handle load and
 * failure.
 */
package app.core

internal abstract class BaseEventListener : EventListener {
    override val type = EventListener.ListenerType.Observe

    final override fun processEvent(event: Event): Event? = null

    abstract fun onLoaded(data: String)

    abstract fun onFailed(reason: String)
}
