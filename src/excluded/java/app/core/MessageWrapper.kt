/*
 * Forwards timestamp and value settings to a wrapped Message builder and builds the Message from
 * it.
 */
package app.core

class MessageWrapper private constructor(
    private val builder: Message.MessageBuilder,
) {

    fun build(): Message = builder.build()

    fun setTimestamp(value: LimitSettings) {
        builder.setTimestamp(value)
    }

    fun setValue(value: StorageSettings) {
        builder.setValue(value)
    }

    /**
     * The only way to obtain a wrapper.
     */
    companion object Factory {
        fun create(builder: Message.MessageBuilder): MessageWrapper = MessageWrapper(builder)
    }
}
