package app.core

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

fun <T> Flow<T>.catchFlow(action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = CatchingFlow(this, action)

/**
 * Returns an upstream failure rather than throwing it, or null on normal completion.
 */
suspend fun <T> Flow<T>.collectSafely(collector: FlowCollector<T>): Throwable? {
    // Holds any exception thrown by the downstream collector, to tell it apart from upstream
    // failures.
    val lastCaughtException = Ref.ObjectRef<Throwable?>()
    try {
        collect(CollectorWrapper(collector, lastCaughtException))
    } catch (e: Throwable) {
        // Exception thrown from 'collect':
        // 1) If the collector block has crashed -> just rethrow
        // 2) If the coroutine is cancelled with this exception -> just rethrow
        // 3) If only the upstream has failed -> return the exception
        // 4) Otherwise -> add suppressed and rethrow
        val collectorException = lastCaughtException.element
        if (e.isSameCause(collectorException) || e.isCancellationOf(coroutineContext)) throw e
        if (collectorException == null) return e
        // The collector failed but a cancellation surfaced; the collector's failure wins.
        if (e is CancellationException) {
            // Swap the original cancellation exception and the one we've just caught
            collectorException.addSuppressed(e)

            throw collectorException
        }
        e.addSuppressed(collectorException)
        throw e
    }
    return null
}

@OptIn(InternalCoroutinesApi::class)
private fun Throwable.isCancellationOf(context: CoroutineContext): Boolean {
    val job = context[Job]
    if (job != null && job.isCancelled) {
        // Only this coroutine's own cancellation exception counts; other cancellations fall
        // through to the remaining checks.
        return isSameCause(job.getCancellationException())
    }
    return false
}

internal fun Throwable.isSameCause(other: Throwable?) = other != null && other == this
