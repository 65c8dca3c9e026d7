/*
 * Returns new sets with elements removed or added, leaving the receiver untouched and keeping its
 * iteration order, with added elements appended after it.
 */
package app.core

/**
 * Операции над [Set], сохраняющие порядок элементов исходного множества.
 */

fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> {
    // Non-collection iterables are copied into a list once, so that emptiness and membership can
    // be checked more than once.
    val other = if (elements is Collection) elements else elements.toList()

    if (other.isEmpty()) {
        return toSet()
    }

    if (other is Set) {
        return filterNotTo(mutableSetOf()) { x -> x in other }
    }

    val result = LinkedHashSet<T>(this)
    result.removeAll(other)
    return result
}

fun <T> Set<T>.minusElement(element: T): Set<T> {
    // Удаляется только первое совпадение
    var removed = false
    // For example, {1, 2, 3}.minusElement(2) gives {1, 3}.
    return filterTo(LinkedHashSet(mapCapacity(size))) {
        if (!removed && it == element) {
            removed = true
            false
        } else {
            true
        }
    }
}

fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {
    val elementsSize = (elements as? Collection<*>)?.size
    // A 3-element set plus a 4-element list sizes for 7, while an iterable of unknown size assumes
    // double the receiver, which is 6.
    val result = LinkedHashSet<T>(mapCapacity(if (elementsSize != null) size + elementsSize else size * 2))
    result.addAll(this)
    result.addAll(elements)
    return result
}

fun <T> Set<T>.plusElement(element: T): Set<T> {
    val result = LinkedHashSet<T>(mapCapacity(size + 1))
    result.addAll(this)
    result.add(element)
    return result
}
