/*
 * Records any exception thrown by the downstream collector's emit in the shared ref, so
 * collectSafely can tell downstream crashes from upstream failures.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class CollectorWrapper<T>(
    private val collector: FlowCollector<T>,
    private val result: Ref.ObjectRef<Throwable?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        try {
            collector.emit(value)
        } catch (e: Throwable) {
            result.element = e
            throw e // Rethrow immediately
        }
    }
}
