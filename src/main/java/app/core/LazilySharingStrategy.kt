/*
 * Turns the subscriber-count StateFlow into a command stream that emits one START and nothing
 * after it.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * Starts sharing when the first subscriber appears and never stops the upstream.
 */
internal class LazilySharingStrategy : SharingStarted {
    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> =
        kotlinx.coroutines.flow.flow {
            var started = false
            subscriptionCount.collect { count ->
                if (count > 0 && !started) {
                    // The flag stops START being sent again when the count goes 1, 0, 2;
                    // collecting a StateFlow never ends, so no STOP follows.
                    started = true
                    emit(SharingCommand.START)
                }
            }
        }

    override fun toString(): String = "SharingStarted.Lazily"
}
