/*
 * Writes a UShort as a Short through an inline encoder and reads it back the same way, so the
 * value travels as a plain 16-bit short under the kotlin.UShort name.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer that automatically unwraps and wraps the U-type variable.
 */
object UShortSerializer : KSerializer<UShort> {
    override val descriptor: SerialDescriptor = mn1.a(
        "kotlin.UShort",
        Short.serializer(),
    )

    override fun serialize(encoder: Encoder, value: UShort) {
        // toShort keeps the bits, so 65535 is written as -1, and toUShort in deserialize turns -1
        // back into 65535.
        encoder.encodeInline(descriptor).encodeShort(value.toShort())
    }

    override fun deserialize(decoder: Decoder): UShort =
        decoder.decodeInline(descriptor).decodeShort().toUShort()
}
