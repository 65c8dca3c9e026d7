/*
 * Provides a base kotlinx.serialization encoder that serves as both the Encoder and the
 * CompositeEncoder, so every structure, nested or not, is written through this one object. Each
 * element-level call first asks encodeElement whether the element at that index is accepted. If it
 * is, the call forwards to the matching value-level method. Subclasses supply the primitive
 * writers and can filter elements by overriding encodeElement. The primitive element methods are
 * final, so that check always runs for them. Structures produce no opening or closing output
 * unless a subclass overrides beginStructure or endStructure.
 */
package app.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder

abstract class AbstractEncoder : Encoder, CompositeEncoder {

    /**
     * Returning this means nested objects and lists write into the same encoder and share whatever
     * state a subclass keeps.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    /**
     * Does nothing, so leaving a structure produces no output or state change by default.
     */
    override fun endStructure(descriptor: SerialDescriptor) {
    }

    /**
     * Inline value classes are written as their underlying value straight through this encoder.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    /** Tells whether the element at [index] is written; elements it rejects are skipped. */
    open fun encodeElement(
        descriptor: SerialDescriptor,
        index: Int,
    ): Boolean = true

    abstract override fun encodeInt(value: Int)

    abstract override fun encodeString(value: String)

    @ExperimentalSerializationApi
    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?,
    ) {
        // A rejected element writes nothing, not even a null marker.
        if (encodeElement(descriptor, index)) encodeNullableSerializableValue(serializer, value)
    }

    abstract override fun encodeDouble(value: Double)
    abstract override fun encodeBoolean(value: Boolean)
    abstract override fun encodeFloat(value: Float)
    abstract override fun encodeChar(value: Char)
    abstract override fun encodeByte(value: Byte)
    abstract override fun encodeShort(value: Short)
    abstract override fun encodeLong(value: Long)

    @ExperimentalSerializationApi
    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T,
    ) {
        // For an accepted element the serializer runs against this encoder, which may recurse back
        // through beginStructure.
        if (encodeElement(descriptor, index)) encodeSerializableValue(serializer, value)
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeBooleanElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Boolean,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeBoolean(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeByteElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Byte,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeByte(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeShortElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Short,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeShort(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeIntElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Int,
    ) {
        // Example: if encodeElement returns false for index 2, encodeIntElement(d, 2, 5) writes
        // nothing and encodeInt is never called. The other primitive element methods follow the
        // same pattern.
        if (encodeElement(descriptor, index)) {
            encodeInt(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeLongElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Long,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeLong(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeFloatElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Float,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeFloat(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeDoubleElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Double,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeDouble(value)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    final override fun encodeCharElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Char,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeChar(value)
        }
    }

    @ExperimentalSerializationApi
    final override fun encodeStringElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: String,
    ) {
        if (encodeElement(descriptor, index)) {
            encodeString(value)
        }
    }

    @ExperimentalSerializationApi
    final override fun encodeInlineElement(
        descriptor: SerialDescriptor,
        index: Int,
    ): Encoder =
        if (encodeElement(descriptor, index)) {
            // Uses the element's own descriptor, not the containing one, for the inline value.
            encodeInline(descriptor.getElementDescriptor(index))
        } else {
            // A rejected element still gives the caller an Encoder to write the inline value into,
            // but the value goes to DiscardingEncoder rather than to this one.
            DiscardingEncoder
        }
}
