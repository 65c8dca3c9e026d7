/*
 * Declares element-wise writing for kotlinx.serialization. Most methods take a SerialDescriptor
 * and an element index plus one value: a primitive type, a String, or a value with its
 * SerializationStrategy. Implementations must supply every method except r, which has a default
 * body.
 */
package o

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

interface s50 {
    fun E(
        descriptor: SerialDescriptor,
        index: Int,
        value: Byte,
    )

    fun i(
        descriptor: SerialDescriptor,
        index: Int,
        value: Char,
    )

    fun v(
        descriptor: SerialDescriptor,
        index: Int,
        value: Short,
    )

    fun p(
        descriptor: SerialDescriptor,
        index: Int,
        value: String,
    )

    fun f(
        descriptor: SerialDescriptor,
        index: Int,
        value: Int,
    )

    fun e(
        descriptor: SerialDescriptor,
        index: Int,
        value: Boolean,
    )

    fun j(
        descriptor: SerialDescriptor,
        index: Int,
        value: Double,
    )

    fun C(
        descriptor: SerialDescriptor,
        index: Int,
        value: Float,
    )

    /**
     * Returns an Encoder for the element at index instead of taking a value.
     */
    fun o(
        descriptor: SerialDescriptor,
        index: Int,
    ): Encoder

    fun k(
        descriptor: SerialDescriptor,
        index: Int,
        value: Long,
    )

    /**
     * Accepts a nullable T? value, whereas z takes a non-null-typed value: T with the same
     * serializer.
     */
    fun <T : Any?> l(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?,
    )

    public fun <T> z(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T,
    )

    /**
     * The default body returns true for every descriptor and index unless an implementation
     * overrides it.
     */
    public fun r(
        descriptor: SerialDescriptor,
        index: Int,
    ): Boolean {
        return true
    }

    fun c(descriptor: SerialDescriptor)
}
