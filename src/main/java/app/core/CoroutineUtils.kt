/*
 * Rebuilds pieces of the Kotlin coroutine intrinsics on internal runtime classes: wrapping a
 * completion so a suspend lambda can be called directly, starting a lambda with a receiver,
 * intercepting a continuation, and creating a coroutine that has not started yet. Each wrapper is
 * chosen by the completion's context, RestrictedContinuationImpl for EmptyCoroutineContext and
 * ContinuationImpl otherwise. probeCoroutineCreated is applied to the completion before any
 * wrapping. When resumed, every wrapper rethrows a failed Result and passes on a successful value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

object CoroutineUtils {
    /**
     * The wrapper only rethrows a failure or returns the value, so whatever resumes it hands that
     * outcome straight on to completion.
     */
    fun asNoOpContinuation(completion: Continuation<Any?>): Continuation<Any?> {
        // RestrictedContinuationImpl only accepts completions with EmptyCoroutineContext, which is
        // why the two branches exist.
        return if (completion.context === EmptyCoroutineContext) object :
            RestrictedContinuationImpl(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                result.throwOnFailure()
                return result.getOrNull()
            }

        }
        else object : ContinuationImpl(completion, completion.context) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                result.throwOnFailure()
                return result.getOrNull()
            }

        }
    }

    /**
     * Returns what block returns at once; if block suspends, its later result reaches completion
     * through the wrapper.
     */
    fun invokeSuspendFunction3(
        block: (Any?, Any?, Continuation<Any?>) -> Any?,
        p1: Any?,
        p2: Any?,
        completion: Continuation<Any?>,
    ): Any? {
        return CoroutineUtils.asNoOpContinuation(
            probeCoroutineCreated(
                completion
            )
        ).let {
            block(
                p1, p2,
                it
            )
        }
    }

    fun startCoroutineUnintercepted(
        block: (Any?, Continuation<Any?>) -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>,
    ): Any? {
        return CoroutineUtils.asNoOpContinuation(
            probeCoroutineCreated(
                completion
            )
        ).let { block(receiver, it) }
    }

    fun intercepted(completion: Continuation<Any?>): Continuation<Any?> {
        // Any other kind of continuation is returned unchanged, without dispatcher interception.
        return if (completion is ContinuationImpl) completion.intercepted() ?: completion else completion
    }

    fun createCoroutine(
        block: (Any?, Continuation<Any?>) -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>,
    ): Continuation<Unit> {
        // A compiled suspend lambda is itself a BaseContinuationImpl and builds its own fresh
        // coroutine instance through create.
        return if (block is BaseContinuationImpl) {
            block.create(receiver, probeCoroutineCreated(completion))
        } else {
            val completionWrapped = probeCoroutineCreated(completion)
            val context: CoroutineContext = completionWrapped.context

            if (context === EmptyCoroutineContext)
                object : RestrictedContinuationImpl(completionWrapped) {
                    // 0: not started yet, 1: block was started, 2: completed
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? {
                        var mutatedResult = result

                        // The first resume runs block with this continuation as its own. If block
                        // suspends and later resumes this, label 1 forwards that value, and a
                        // third resume throws. For example, if block returns 5 directly,
                        // invokeSuspend returns 5 and label stays at 1.
                        when (label) {
                            0 -> {
                                label = 1
                                mutatedResult.throwOnFailure()
                                return block.invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                mutatedResult.throwOnFailure()
                                return mutatedResult.getOrNull()
                            }
                            else -> throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
            else
                object : ContinuationImpl(completionWrapped, context) {
                    // 0: not started yet, 1: block was started, 2: completed
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? {
                        var mutatedResult = result

                        // Same state machine as the restricted variant, but it carries the
                        // non-empty context so that an interceptor can dispatch it.
                        when (label) {
                            0 -> {
                                label = 1
                                mutatedResult.throwOnFailure()
                                return block.invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                mutatedResult.throwOnFailure()
                                return mutatedResult.getOrNull()
                            }
                            else -> throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
        }

    }
}
