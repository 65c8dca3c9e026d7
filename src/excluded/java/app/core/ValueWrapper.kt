/*
 * A suspend value source that returns its delegate unchanged, with equality and hash code taken
 * from that delegate.
 */
package app.core

class ValueWrapper(private val delegate: SourceValue) : SuspendValueSource<SourceValue> {

    override suspend fun getValue() = delegate

    override fun equals(other: Any?) = this === other ||
            other is ValueWrapper && delegate == other.delegate

    override fun hashCode() = delegate.hashCode()
}
