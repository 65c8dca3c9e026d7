package app.core

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Base flow that wraps the downstream collector into a [SafeCollector] and
 * releases it once collection ends, whether it completed or failed.
 */
internal abstract class AbstractFlow<T : Any> : Flow<T> {
    /**
     * Wraps the downstream collector together with the caller's coroutine context, so emissions go
     * through SafeCollector.
     */
    public final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            collectSafely(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * The actual implementation of this flow that collects data and emits it to the [collector],
     * which is the [SafeCollector] created by [collect].
     */
    public abstract suspend fun collectSafely(collector: FlowCollector<T>)
}
