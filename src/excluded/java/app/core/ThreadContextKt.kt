/*
 * Saves and restores a coroutine context's thread-context elements, choosing a path by how many
 * there are: none, exactly one, or several.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2

private val NO_THREAD_ELEMENTS: Symbol = Symbol("NO_THREAD_ELEMENTS")

@JvmField public val countAll: Function2<Any?, CoroutineContext.Element, Any?> =
    ThreadContextCounter.INSTANCE

@JvmField public val threadContextElements: Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> =
    ThreadElementFinder.INSTANCE

@JvmField public val coroutineContextActions: Function2<ThreadState, CoroutineContext.Element, ThreadState> =
    ThreadContextUpdater.INSTANCE

/**
 * Undoes updateThreadContext: a ThreadState restores every saved element, while any other
 * non-marker value belongs to the single element, which a fold finds again.
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        oldState.restore(context)
    } else {
        // slow-path
        @Suppress("UNCHECKED_CAST")
        (context.fold(null, threadContextElements) as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}

internal fun countThreadElements(context: CoroutineContext): Any =
    context.fold(0, countAll)!!

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as the result of countThreadElements, which skips counting
    // again.
    val countOr = oldState ?: countThreadElements(context)
    @Suppress("UNCHECKED_CAST")
    return when {
        countOr === 0 -> NO_THREAD_ELEMENTS
        // Several elements: each one is updated in turn and its old value is collected into a new
        // ThreadState.
        countOr is Int -> context.fold(ThreadState(context, countOr), coroutineContextActions)
        else -> (countOr as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
