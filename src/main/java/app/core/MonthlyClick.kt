/*
 * Click handler for the monthly purchase option; invoking it does nothing.
 */
package app.core

object MonthlyClick : () -> Unit {
    override fun invoke() {}
}
