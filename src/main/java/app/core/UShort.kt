/*
 * Reads a Short as 0..65535 via 0xffff masking, so -1 compares and prints as 65535.
 */
package app.core

@JvmInline
value class UShort(val value: Short) : Comparable<UShort> {

    override fun compareTo(other: UShort): Int = value.toInt().and(0xffff).compareTo(other.value.toInt().and(0xffff))

    override fun toString(): String = value.toInt().and(0xffff).toString()

    companion object
}
