/*
 * Gives an inclusive membership test and an emptiness test over start and endInclusive.
 */
package app.core

interface ComparableRange<T : Comparable<T>> {
    val endInclusive: T
    val start: T

    fun contains(value: T): Boolean = value >= start && value <= endInclusive

    fun isEmpty(): Boolean = start > endInclusive
}
