/*
 * Fold step for the slow restore path: it returns the first thread-context element in the context,
 * or null when there is none.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

internal class ThreadElementFinder :
    Lambda<ThreadContextElement<*>?>(2),
    Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> {
    companion object {
        @JvmField
        val INSTANCE: ThreadElementFinder =
            ThreadElementFinder()
    }

    override fun invoke(previousElement: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        // Once an element is found, it is carried through the rest of the fold, so later elements
        // cannot replace it.
        if (previousElement != null) return previousElement
        if (element is ThreadContextElement<*>) {
            return element
        }
        return null
    }
}
