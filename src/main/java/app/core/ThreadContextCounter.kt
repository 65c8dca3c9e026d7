/*
 * Fold step for countThreadElements, starting from 0: the first thread-context element replaces
 * the 0 with itself, the second makes it 2, and each later one adds 1. Other elements pass the
 * value through unchanged.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextCounter : Lambda<Any?>(2), Function2<Any?, CoroutineContext.Element, Any?> {
    companion object {
        @JvmField
        val INSTANCE: ThreadContextCounter =
            ThreadContextCounter()
    }

    override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            val count = countOrElement as? Int ?: 1
            return if (count != 0) count + 1 else element
        }
        return countOrElement
    }
}
