/*
 * Wraps a Message.Builder behind a private constructor, so instances come only from wrap. Each
 * setter and getType forwards straight to that builder, and build returns whatever the wrapped
 * builder produces.
 */
package app.core

class MessageBuilderWrapper private constructor(
    private val builder: Message.Builder
) {
    companion object {
        fun wrap(builder: Message.Builder): MessageBuilderWrapper {
            return MessageBuilderWrapper(builder)
        }
    }
    fun build(): Message {
        return builder.build()
    }
    fun setCategory(category: MessageCategory) {
        builder.setCategory(category)
    }

    fun getType(): MessageType {
        return builder.getType()
    }

    fun setType(type: MessageType) {
        builder.setType(type)
    }

    fun setValue(value: String) {
        builder.setValue(value)
    }
}
