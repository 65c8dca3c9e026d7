/*
 * Click handler for the lifetime purchase option; invoking it does nothing.
 */
package app.core

object LifetimeClick : () -> Unit {
    override fun invoke() {}
}
