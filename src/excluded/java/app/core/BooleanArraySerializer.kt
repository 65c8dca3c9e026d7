/*
 * Serializes a BooleanArray one element at a time through a composite encoder, and rebuilds it on
 * decode by appending each decoded boolean to a GrowableBooleanArray builder.
 */
package app.core

internal object BooleanArraySerializer :
    ArraySerializerBase<Boolean, BooleanArray, GrowableBooleanArray>(Boolean.serializer()),
    KSerializer<BooleanArray> {
    override fun BooleanArray.collectionSize(): Int = size
    override fun BooleanArray.toBuilder(): GrowableBooleanArray = GrowableBooleanArray(this)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: GrowableBooleanArray, checkIndex: Boolean) {
        builder.append(decoder.decodeBooleanElement(descriptor, index))
    }

    override fun serialize(encoder: CompositeEncoder, content: BooleanArray, size: Int) {
        // Writes only the first size entries and uses each entry's position as its element index.
        for (i in 0 until size) encoder.encodeBooleanElement(descriptor, i, content[i])
    }

    override fun empty(): BooleanArray = BooleanArray(0)
}
