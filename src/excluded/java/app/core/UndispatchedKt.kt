/*
 * Starts a suspend block with a receiver directly on the calling thread, without a dispatcher, and
 * turns its immediate outcome into either a resumption or a returned value. startUndispatched
 * reports every outcome through a completion continuation. runUndispatched and
 * runUndispatchedTimeout instead return COROUTINE_SUSPENDED or a value, and pass a finished result
 * to hi.n0 first. In those two, an exception thrown while starting is caught, wrapped in w20 and
 * passed on like a normal result, so hi.n0 sees success and failure alike.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.TimeoutCancellationException
import app.core.as1
import app.core.hi3
import app.core.qe0
import app.core.u94
import app.core.w20

internal fun <T, R> startUndispatched(block: suspend T.() -> R, value: T, completion: Continuation<R>) {
    val actualCompletion = qe0.a(completion)
    val result = try {
        val context = completion.context
        // The value returned by u94.c goes back to u94.a in the finally block, so that call runs
        // whether the block suspends, returns or throws.
        val oldValue = u94.c(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(value, actualCompletion)
        } finally {
            u94.a(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw, including one from u94.a, reaches the completion as a failure
        // instead of propagating to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    // A suspended block resumes the completion itself later, so it is resumed here only for an
    // immediate result.
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(result))
    }
}


internal fun <T, R> runUndispatched(
    hi: hi3,
    value: T,
    block: suspend T.() -> R?
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(value, hi)
    } catch (e: Throwable) {
        w20(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val update = hi.n0(result)
    // When hi.n0 returns as1.b, the caller treats the call as suspended even though the block has
    // finished.
    if (update === as1.b) {
        return COROUTINE_SUSPENDED
    }
    if (update is w20) {
        throw update.a
    }
    return as1.h(update)
}


internal fun <T, R> runUndispatchedTimeout(
    hi: hi3,
    value: T,
    block: suspend T.() -> R?
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(value, hi)
    } catch (e: Throwable) {
        w20(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val update = hi.n0(result)
    if (update === as1.b) {
        return COROUTINE_SUSPENDED
    }
    if (update is w20) {
        val cause = update.a
        // Only a timeout of this very coroutine is swallowed
        if (cause !is TimeoutCancellationException || cause.a !== hi) {
            throw cause
        }
        // Once the timeout is swallowed, the block's own result decides: a wrapped throwable is
        // rethrown, otherwise the plain value is returned.
        if (result is w20) {
            throw result.a
        }
        return result
    }
    return as1.h(update)
}
