/*
 * Replacing nowMillis changes what now returns for every caller.
 */
package app.core

object Clock {

    var nowMillis: () -> Long = System::currentTimeMillis

    fun now() = nowMillis()
}
