/*
 * Serializes an Int by writing it straight to the encoder and reading it back with readInt.
 */
package app.core

internal object IntSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Int", BillingState.PENDING)

    override fun serialize(
        encoder: Encoder,
        value: Int,
    ) {
        encoder.encodeInt(value)
    }

    override fun deserialize(decoder: ValueDecoder): Int {
        return decoder.readInt()
    }
}
