/*
 * Encodes a collection as a count followed by that many elements, and decodes elements one index
 * at a time into a builder through the subclass's insert. Decoding either runs readAll when the
 * size is known up front or calls readElement for each index the decoder reports.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeCollection

abstract class CollectionSerializer<Element : Any?, Collection : Any?, Builder : Any?>(
    private val elementSerializer: KSerializer<Element>
) : SerializerBase<Element, Collection, Builder>() {
    /**
     * Subclasses place one decoded element into the builder at the index the decoder reported.
     */
    abstract fun Builder.insert(index: Int, element: Element)
    abstract override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: Collection) {
        val size = value.collectionSize()
        encoder.encodeCollection(descriptor, size) {
            val iterator = value.collectionIterator()
            // Pulls exactly size elements, so the iterator must yield at least as many elements as
            // collectionSize reported.
            repeat(size) { index ->
                encodeSerializableElement(descriptor, index, elementSerializer, iterator.next())
            }
        }
    }

    final override fun readAll(decoder: CompositeDecoder, builder: Builder, startIndex: Int, size: Int) {
        // A negative size means the count is unknown, and readAll rejects it. Example: startIndex
        // 3 and size 2 read indices 3 and 4.
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        for (index in 0 until size) {
            readElement(decoder, startIndex + index, builder, checkIndex = false)
        }
    }

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        // checkIndex is not consulted here; the element is decoded with the shared
        // elementSerializer and inserted at the same index.
        builder.insert(index, decoder.decodeSerializableElement(descriptor, index, elementSerializer))
    }
}
