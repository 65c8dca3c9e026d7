/*
 * Serializes a Map using a map descriptor built from the key and value descriptors, and decodes
 * into a LinkedHashMap so the entries keep the order they were read in.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

internal class LinkedHashMapSerializer<K, V>(kSerializer: KSerializer<K>, vSerializer: KSerializer<V>) :
    AbstractMapSerializer<K, V, Map<K, V>, LinkedHashMap<K, V>>(kSerializer, vSerializer) {
    override val descriptor: SerialDescriptor = MapDescriptor(kSerializer.descriptor, vSerializer.descriptor)

    override fun builder(): LinkedHashMap<K, V> = LinkedHashMap()

    override fun LinkedHashMap<K, V>.toBuilder(): Map<K, V> = this

    /**
     * Twice the entry count, keys plus values: a map of 3 entries gives 6.
     */
    override fun LinkedHashMap<K, V>.builderSize(): Int = size * 2

    // LinkedHashMap grows on its own, nothing to reserve up front
    override fun LinkedHashMap<K, V>.checkCapacity(size: Int) {}

    override fun Map<K, V>.collectionIterator(): Iterator<Map.Entry<K, V>> = iterator()

    override fun Map<K, V>.collectionSize(): Int = size

    /**
     * Reuses the map when it already is a LinkedHashMap; otherwise copies it into a new one in its
     * iteration order.
     */
    override fun Map<K, V>.toLinkedHashMap(): LinkedHashMap<K, V> = this as? LinkedHashMap<K, V> ?: LinkedHashMap(this)
}
