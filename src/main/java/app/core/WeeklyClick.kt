/*
 * Click handler for the weekly purchase option; invoking it does nothing.
 */
package app.core

object WeeklyClick : () -> Unit {
    override fun invoke() {}
}
