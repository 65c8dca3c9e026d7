/*
 * Wraps a Byte that prints and compares as unsigned, so raw -1 reads as 255.
 */
package app.core

@JvmInline
value class UnsignedByte(val raw: Byte) : Comparable<UnsignedByte> {
    override fun toString(): String = raw.toUByte().toString()
    override fun compareTo(other: UnsignedByte): Int = raw.toUByte().compareTo(other.raw.toUByte())

    companion object
}
