/*
 * Declares a decoding contract over kotlinx.serialization descriptors. Most methods take a
 * descriptor and an element index and return that element as a primitive, a String, a nested
 * Decoder or a deserialized value. Only n and q have default bodies, and implementations supply
 * the rest.
 */
package o

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.SerializersModule

interface r50 {

    fun A(descriptor: SerialDescriptor, index: Int): Double

    fun E(descriptor: SerialDescriptor, index: Int): Float

    fun F(descriptor: SerialDescriptor, index: Int): Int

    fun H(descriptor: SerialDescriptor, index: Int): Long

    fun a(): SerializersModule

    fun c(descriptor: SerialDescriptor)

    fun g(descriptor: SerialDescriptor, index: Int): Decoder

    fun j(descriptor: SerialDescriptor, index: Int): Byte

    fun k(descriptor: SerialDescriptor): Int

    /**
     * The deserializer yields a nullable T, so the result may be null. The u method is the
     * non-null form, where previousValue defaults to null.
     */
    fun <T> m(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T?>, previousValue: T?): T?

    fun n(): Boolean {
        // Stays false unless an implementation overrides it.
        return false
    }

    fun o(descriptor: SerialDescriptor, index: Int): Short

    fun p(descriptor: SerialDescriptor, index: Int): String

    fun q(descriptor: SerialDescriptor): Int {
        // Answers -1 for every descriptor unless overridden.
        return -1
    }

    fun r(descriptor: SerialDescriptor, index: Int): Char

    fun <T> u(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>, previousValue: T? = null): T

    fun v(descriptor: SerialDescriptor, index: Int): Boolean

}
