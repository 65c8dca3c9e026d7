/*
 * Runs a block against a wrapper that pf3 builds from upstream and the current coroutine context.
 * It calls releaseIntercepted on that wrapper even if the block throws, then repeats for upstream
 * when upstream is itself a SafeFlowCollector.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import app.core.pf3
import kotlin.coroutines.coroutineContext

class SafeFlowCollector<T>(
    private val upstream: FlowCollector<T>,
    private val block: suspend FlowCollector<T>.() -> Unit
) : FlowCollector<T> {

    suspend fun collectSafely() {
        val safeCollector = pf3(upstream, coroutineContext)
        try {
            block(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
        (upstream as? SafeFlowCollector<*>)?.collectSafely()
    }

    override suspend fun emit(value: T) = upstream.emit(value)
}
