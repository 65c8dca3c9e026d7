/*
 * Coroutine context element carrying a mutable active flag, found through its Key companion.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FlagContext : AbstractCoroutineContextElement(Key) {
    var active = false

    companion object Key : CoroutineContext.Key<FlagContext>
}
