/*
 * Lets a thread wait for a coroutine's result. joinBlocking runs the given event loop between
 * parks until the coroutine completes, then returns the result or throws its failure.
 * afterCompletion unparks the waiting thread when completion happens on another thread.
 */
package app.core

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingCoroutine<T>(
    context: CoroutineContext,
    private val ownerThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(context, true, true) {

    override val isScopedCoroutine: Boolean
        get() = true

    override fun afterCompletion(state: Any?) {
        // wake up blocked thread
        if (Thread.currentThread() != ownerThread) {
            timeSource()
            LockSupport.unpark(ownerThread)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun joinBlocking(): T {
        timeSource()
        try {
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    if (Thread.interrupted()) throw InterruptedException().also { cancelCoroutine(it) }
                    // With no event loop, the thread parks without a timeout until afterCompletion
                    // unparks it.
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE
                    // check if completed before parking
                    if (isCompleted) break
                    timeSource()
                    LockSupport.parkNanos(this, parkNanos)
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            timeSource()
        }
        // now return result
        val state = this.state.unboxState()
        (state as? CompletedExceptionally)?.let { throw it.cause }
        return state as T
    }
}
