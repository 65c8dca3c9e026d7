/*
 * Serializes an IntArray one element at a time. It decodes by appending each int to a
 * GrowableIntArray builder that starts from an existing array, and empty() supplies a zero-length
 * array.
 */
package app.core

internal object IntArraySerializer : ArraySerializerBase<Int, IntArray, GrowableIntArray>(Int.serializer()),
    KSerializer<IntArray> {
    override fun IntArray.collectionSize(): Int = size

    override fun serialize(encoder: CompositeEncoder, content: IntArray, size: Int) {
        for (i in 0 until size) encoder.encodeIntElement(descriptor, i, content[i])
    }

    override fun IntArray.toBuilder(): GrowableIntArray = GrowableIntArray(this)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: GrowableIntArray, checkIndex: Boolean) {
        builder.append(decoder.decodeIntElement(descriptor, index))
    }

    override fun empty(): IntArray = intArrayOf()
}
