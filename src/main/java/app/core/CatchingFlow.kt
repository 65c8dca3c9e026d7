/*
 * Collects the upstream through collectSafely and, only when that reports an upstream failure,
 * hands it to the action along with the same collector.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatchingFlow<out T>(
    private val flow: Flow<T>,
    private val action: suspend FlowCollector<T>.(Throwable) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        val exception = flow.collectSafely(collector)
        if (exception != null) {
            action(collector, exception)
        }
    }
}
