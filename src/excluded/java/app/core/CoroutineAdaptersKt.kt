/*
 * Wraps Sink and Source values in adapter types and creates new DefaultSink instances.
 */
package app.core

fun <T> createDefaultFlow(): Sink<T> = DefaultSink()

fun <T> Sink<T>.asInfoFlow(): InfoFlow<T> = InfoFlowAdapter(this)

fun <T> Source<T>.asInfoStateFlow(): InfoStateFlow<T> = InfoStateFlowAdapter(this)
