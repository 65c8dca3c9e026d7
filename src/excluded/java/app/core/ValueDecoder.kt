package app.core

/**
 * Decoder for a value serialized in a custom format.
 */
interface ValueDecoder {

    /**
     * Decode a string value.
     */
    public fun readString(): String

    /**
     * Decodes a value with the given [deserializer].
     */
    public fun decodeSerializable(deserializer: DeserializationStrategy): Any? {
        // The strategy drives decoding by calling back into this decoder, so the result type is
        // whatever the strategy builds and nothing is cast here.
        return deserializer.deserialize(this)
    }

    /**
     * Decode a Boolean.
     */
    public fun readBoolean(): Boolean

    /**
     * Decode a Byte.
     */
    public fun readByte(): Byte

    /**
     * Returns a sub-decoder for the current entry that can parse it as value.
     */
    public fun beginDecoding(descriptor: SerialDescriptor): ElementDecoder

    /**
     * The index of the enum's value within the array of all possible enum values.
     */
    public fun decodeEnumIndex(descriptor: SerialDescriptor): Int

    /**
     * Decode an Int.
     */
    public fun readInt(): Int

    /**
     * Decode a `null`.
     */
    public fun decodeNull(): Nothing?

    /**
     * Decode a Long.
     */
    public fun readLong(): Long

    /**
     * Decode a Short.
     */
    public fun readShort(): Short

    /**
     * Decode a Float.
     */
    public fun readFloat(): Float

    /**
     * Decode a Double.
     */
    public fun readDouble(): Double

    /**
     * Returns `false` if the next entry is `null`, `true` otherwise.
     */
    public fun decodeNotNullMark(): Boolean

    /**
     * Decode a Character.
     */
    public fun readChar(): Char

    /**
     * Returns a [ValueDecoder] that decodes the underlying value.
     */
    public fun decodeInline(descriptor: SerialDescriptor): ValueDecoder
}
