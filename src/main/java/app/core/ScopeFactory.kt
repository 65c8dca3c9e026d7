/*
 * Builds a CoroutineScope from whatever context the caller passes in.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object ScopeFactory {
    fun create(context: CoroutineContext) = CoroutineScope(context)
}
