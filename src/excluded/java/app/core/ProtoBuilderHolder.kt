/*
 * Wraps a ProtoRecord.Builder behind a private constructor, so callers get it only through wrap;
 * the setters forward each field to the builder, and build returns the finished record.
 */
package app.core

class ProtoBuilderHolder private constructor(private val builder: ProtoRecord.Builder) {
    fun setId(value: Int) {
        builder.setId(value)
    }

    fun setEnabled(value: Boolean) {
        builder.setEnabled(value)
    }

    fun setCount(value: Int) {
        builder.setCount(value)
    }

    fun setActive(value: Boolean) {
        builder.setActive(value)
    }

    fun build() = builder.build() as ProtoRecord

    companion object {
        fun wrap(builder: ProtoRecord.Builder) = ProtoBuilderHolder(builder)
    }
}
