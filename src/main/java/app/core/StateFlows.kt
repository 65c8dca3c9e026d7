package app.core

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A value that the UI observes and its owner may change.
 */
typealias StateHolder<T> = MutableStateFlow<T>

object StateFlows {
    fun <T> create(value: T): StateHolder<T> = MutableStateFlow(value)

    fun <T> of(value: T): StateHolder<T> = MutableStateFlow(value)

    fun <T> stateFlowOf(value: T): StateHolder<T> = MutableStateFlow(value)
}

fun <T> stateFlowOf(value: T): StateHolder<T> = MutableStateFlow(value)
