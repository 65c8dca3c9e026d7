/*
 * Adds a suppressed exception through a Method found by reflection on Throwable, and does nothing
 * when no such method was found. The lookup runs once, when SuppressionMethods is first used.
 * Subclasses can override both the suppression call and the Random that createHelper returns.
 */
package app.core

import java.lang.reflect.Method
import kotlin.random.Random

internal open class SuppressionStrategy {

    // Reflective handles to Throwable's suppression methods; null when the runtime lacks them.
    internal object SuppressionMethods {

        @JvmField
        internal val addSuppressedMethod: Method?

        @JvmField
        internal val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // Requires exactly one Throwable parameter, so only that overload matches.
            addSuppressedMethod = methods.find {
                it.name == "addSuppressed"
                        && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = methods.find {
                it.name == "getSuppressed"
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createHelper(): Random = ThreadLocalRandomProvider()
}
