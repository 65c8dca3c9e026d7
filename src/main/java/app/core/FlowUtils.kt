/*
 * Thin wrappers that hand each call straight to the matching kotlinx.coroutines operator and add
 * no behavior.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge

/** kotlinx.coroutines flow operators in the static call form some files use. */
object FlowUtils {
    fun <T> launchIn(flow: Flow<T>, scope: CoroutineScope) = flow.launchIn(scope)

    /**
     * mapLatest cancels a running transform when a newer value arrives, and it needs this opt-in.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun <T, R> mapLatest(flow: Flow<T>, transform: suspend (T) -> R): Flow<R> = flow.mapLatest(transform)

    fun <T> merge(flows: Iterable<Flow<T>>): Flow<T> = flows.merge()
}
