/*
 * Carries a queue message type and an optional event as a value. Two messages are equal when both
 * fields are equal, and the hash combines both fields, with a null event counting as 0.
 */
package app.core

class WriteQueueMessage(
    val type: QueueMessageType,
    val event: QueueEvent?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WriteQueueMessage) return false

        if (type != other.type) return false
        if (event != other.event) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (event?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WriteQueueMessage(type=$type, event=$event)"
    }
}
