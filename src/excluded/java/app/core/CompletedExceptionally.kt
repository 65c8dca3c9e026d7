package app.core

import kotlinx.atomicfu.atomic

internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    /**
     * Held as an atomic 0/1 so the compare-and-set in makeHandled lets exactly one caller win.
     */
    private val _handled = atomic(if (handled) 1 else 0)
    /**
     * Returns `true` if the exception has been marked as handled.
     */
    val isHandled: Boolean get() = _handled.value != 0

    /**
     * Marks the exception as handled and returns
     * `true` if it was not marked as handled before.
     */
    fun makeHandled(): Boolean = _handled.compareAndSet(0, 1)

    override fun toString(): String = "${classSimpleName(this)}[$cause]"
}
