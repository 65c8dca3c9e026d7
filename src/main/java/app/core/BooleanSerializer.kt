/*
 * Serializes Boolean by passing straight to the encoder's and decoder's boolean primitives, and
 * reuses the built-in Boolean descriptor so formats see the same schema as the default serializer.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object BooleanSerializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor = Boolean.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeBoolean(value)
    }

    override fun deserialize(decoder: Decoder): Boolean {
        return decoder.decodeBoolean()
    }
}
