/*
 * Set factory helpers. hashSetOf, linkedSetOf and mutableSetOf presize their backing set with
 * mapCapacity of the argument count, and setOf defers to the array's toSet.
 */
package app.core

public inline fun <T> emptySet(): Set<T> = kotlin.collections.emptySet()

public fun <T> hashSetOf(vararg elements: T): HashSet<T> = elements.toCollection(HashSet<T>(mapCapacity(elements.size)))

public fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> = elements.toCollection(LinkedHashSet<T>(mapCapacity(elements.size)))

public fun <T> mutableSetOf(vararg elements: T): MutableSet<T> = elements.toCollection(LinkedHashSet<T>(mapCapacity(elements.size)))

public fun <T> setOf(vararg elements: T): Set<T> = elements.toSet()

/**
 * A set of size 0 or 1 is replaced by the empty or a singleton set, and a larger set is returned
 * as it is.
 */
public fun <T> Set<T>.optimizeReadOnlySet(): Set<T> = when (size) {
    0 -> emptySet()
    1 -> setOf(iterator().next())
    else -> this
}
