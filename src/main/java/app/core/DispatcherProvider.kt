package app.core

import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers, by the names the callers use. */
object DispatcherProvider {
    val io get() = Dispatchers.IO
    val default get() = Dispatchers.Default

    fun io() = Dispatchers.IO
    fun background() = Dispatchers.IO
    fun dispatcher() = Dispatchers.IO
    fun ioCallDispatcher() = Dispatchers.IO
    fun mainDispatcher() = Dispatchers.Main
}
