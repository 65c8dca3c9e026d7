/*
 * Wraps a ProtoMessage builder behind a private constructor, reachable only through wrap. It
 * exposes build and getters and setters for two boolean flags.
 */
package app.core

class ProtoBuilderWrapper private constructor(private val builder: ProtoMessage.Builder) {
    companion object {
        fun wrap(builder: ProtoMessage.Builder) = ProtoBuilderWrapper(builder)
    }

    fun build(): ProtoMessage = builder.build() as ProtoMessage
    fun isFlagSet(): Boolean = builder.getFlag()
    fun setFlag(value: Boolean) { builder.setFlag(value) }

    fun isSecondFlagSet(): Boolean = builder.getSecondFlag()
    fun setSecondFlag(value: Boolean) { builder.setSecondFlag(value) }
}
