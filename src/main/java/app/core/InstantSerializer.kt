/*
 * Lets kotlinx.serialization store java.time.Instant as a string primitive, written with
 * Instant.toString in ISO-8601 UTC form. It is read back with Instant.parse, which throws on text
 * not in that form.
 */
package app.core

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantSerializer : KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder) = Instant.parse(decoder.decodeString())
}
