/*
 * Writes a Float straight to the encoder and reads it back with the decoder's readFloat, under a
 * FLOAT primitive descriptor.
 */
package app.core

object FloatSerializer : KSerializer<Float> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Float", PrimitiveKind.FLOAT)

    override fun serialize(encoder: Encoder, value: Float) {
        encoder.encodeFloat(value)
    }

    override fun deserialize(decoder: ValueDecoder): Float {
        return decoder.readFloat()
    }
}
