/*
 * Helpers for kotlinx Flow that collect while dropping values, run a suspend action per value,
 * forward one flow into a collector, or start collection in a scope.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

// Collects the flow and discards every value.
suspend fun Flow<*>.collectIgnoring(): Unit = collect { }

/**
 * mapLatest cancels a transform still running when a newer value arrives, so only the latest
 * value's action is sure to finish.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun <T> Flow<T>.collectMapped(transform: suspend (T) -> Unit): Unit = mapLatest(transform).buffer(0).collectIgnoring()

/**
 * Sends every value of flow through this collector, so the receiver re-emits it unchanged.
 */
suspend fun <T> FlowCollector<T>.collectInto(flow: Flow<T>) {
    ensureActive()
    flow.collect(this)
}

/**
 * Returns at once; cancelling the returned Job stops the collection.
 */
fun Flow<*>.launchIn(scope: CoroutineScope): Job = scope.launch { collectIgnoring() }
