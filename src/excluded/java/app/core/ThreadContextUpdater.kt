/*
 * Fold step for updateThreadContext when there are two or more elements: each thread-context
 * element updates the thread, and its returned old value is appended to the shared ThreadState.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class ThreadContextUpdater :
    Lambda<ThreadState>(2),
    Function2<ThreadState, CoroutineContext.Element, ThreadState> {
    companion object {
        @JvmField
        val INSTANCE: ThreadContextUpdater =
            ThreadContextUpdater()
    }

    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            state.append(element, element.updateThreadContext(state.context))
        }
        return state
    }
}
