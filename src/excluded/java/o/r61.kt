package o

fun <T> b(channel: p43<T>): k61<T> = bu(channel, true)

suspend fun <T> c(collector: l61<T>, channel: p43<T>) {
    d(collector, channel, true)
}

// Emits every received element; when consume is set, the channel is cancelled afterwards with the failure cause, if any.
private suspend fun <T> d(collector: l61<T>, channel: p43<T>, consume: Boolean) {
    w(collector)
    // Holds the failure for the finally block; stays null on normal completion.
    var cause: Throwable? = null
    try {
        val iterator = channel.iterator()
        while (iterator.a()) {
            collector.emit(iterator.next())
        }
    } catch (e: Throwable) {
        cause = e
        // Rethrown so the caller still sees the failure after the channel is handled.
        throw e
    } finally {
        if (consume) {
            a(channel, cause)
        }
    }
}
