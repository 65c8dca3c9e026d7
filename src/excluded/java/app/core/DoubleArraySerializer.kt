/*
 * Serializes DoubleArray values with kotlinx.serialization. It supplies the array-specific size,
 * builder and element steps to PrimitiveArraySerializer, which drives the loop. Decoding appends
 * each element to a DoubleList, and encoding writes elements in index order.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

object DoubleArraySerializer : KSerializer<DoubleArray>, PrimitiveArraySerializer<Double, DoubleArray, DoubleList>(
    elementSerializer = Double.serializer()
) {
    override fun DoubleArray.getSize(): Int = size

    override fun DoubleArray.toBuilder(): DoubleList = DoubleList(this)

    override fun empty(): DoubleArray = DoubleArray(0)

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: DoubleList,
        start: Boolean
    ): Unit {
        builder.add(decoder.decodeDoubleElement(descriptor, index))
    }

    override fun writeContent(
        encoder: CompositeEncoder,
        content: DoubleArray,
        size: Int
    ) {
        // Writes only indices 0 until size, so size must not exceed content.size or the indexing
        // throws.
        repeat(size) { index ->
            encoder.encodeDoubleElement(descriptor, index, content[index])
        }
    }
}
