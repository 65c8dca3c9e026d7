package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.internal.JsonDecodingException
import app.core.hl3

/**
 * Serializer for the JSON null value.
 */
internal object JsonNullSerializer : KSerializer<JsonNullValue> {
    /** Descriptor of the JSON null value. */
    override val descriptor: SerialDescriptor =
        buildSerialDescriptor("kotlinx.serialization.json.JsonNull", hl3.b.a)

    /** Writes the JSON null literal to the encoder. */
    override fun serialize(encoder: Encoder, value: JsonNullValue) {
        // Shares the encoder check in writeNull, so both entry points validate the same way.
        writeNull(encoder, value)
    }

    /** Reads a JSON null literal from the decoder. */
    override fun deserialize(decoder: Decoder): JsonNullValue {
        verifyJsonDecoder(decoder)
        // Any token other than null is rejected before decodeNull runs, so a non-null value never
        // yields JsonNullValue.
        if (decoder.decodeNotNullMark()) throw JsonDecodingException("Expected 'null' literal")
        // Consumes the null token so the decoder moves past it.
        decoder.decodeNull()
        return JsonNullValue
    }

    /** Writes the JSON null literal to the encoder. */
    fun writeNull(encoder: Encoder, value: JsonNullValue) {
        verifyJsonEncoder(encoder)
        encoder.encodeNull()
    }
}
