/*
 * Maps Short values to a primitive SHORT descriptor, writing them with encodeShort and reading
 * them back with readShort.
 */
package app.core

object ShortSerializer : KSerializer<Short> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Short", PrimitiveKind.SHORT)

    override fun serialize(encoder: Encoder, value: Short) {
        encoder.encodeShort(value)
    }

    override fun deserialize(decoder: ValueDecoder): Short {
        return decoder.readShort()
    }
}
