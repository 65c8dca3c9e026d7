/*
 * Reimplements flow buffering, conflation and context switching. Each call first normalises the
 * requested capacity and overflow policy. It then either fuses the settings into a flow that
 * already supports fusion or wraps the flow in a channel-backed operator. conflate simply
 * delegates to buffer. flowOn rejects contexts that carry a Job and returns the flow unchanged for
 * an empty context. The file suppresses visibility checks so it can reach the library's internal
 * fusion types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun <T> Flow<T>.buffer(
    capacity: Int = BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): Flow<T> {
    var bufferCapacity = capacity
    var overflowStrategy = onBufferOverflow
    require(bufferCapacity >= 0 || bufferCapacity == BUFFERED || bufferCapacity == CONFLATED) {
        "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $bufferCapacity"
    }
    // CONFLATED already implies a drop-oldest policy, so pairing it with any other strategy throws
    // IllegalArgumentException.
    require(bufferCapacity != CONFLATED || overflowStrategy == BufferOverflow.SUSPEND) {
        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
    }
    // For example, buffer(CONFLATED) becomes capacity 0 with DROP_OLDEST, which keeps only the
    // newest value for a slow collector.
    if (bufferCapacity == CONFLATED) {
        bufferCapacity = 0
        overflowStrategy = BufferOverflow.DROP_OLDEST
    }
    // Fusing lets a flow that already runs through a channel absorb the new settings instead of
    // adding another channel stage.
    return if (this is FusibleFlow<T>) this.fuse(capacity = bufferCapacity, onBufferOverflow = overflowStrategy)
    else ChannelFlowOperatorImpl(this, capacity = bufferCapacity, onBufferOverflow = overflowStrategy)
}

public fun <T> Flow<T>.conflate(): Flow<T> =
    buffer(CONFLATED)

public fun <T> Flow<T>. flowOn(context: CoroutineContext): Flow<T> {
    ensureNoJob(context)
    // An empty context changes nothing, so the same flow instance comes back.
    return if (context != EmptyCoroutineContext) {
        if (this is FusibleFlow<T>) this.fuse(context = context)
        else ChannelFlowOperatorImpl(this, context = context)
    } else this
}

/**
 * Passing a Job, as in flowOn(Job()), makes require throw IllegalArgumentException.
 */
private fun ensureNoJob(context: CoroutineContext) {
    require(context[Job] == null) {
        "Flow context cannot contain job in it. Had $context"
    }
}
