/*
 * Returns the value for a key or throws NoSuchElementException; a LookupMap answers through
 * findValue, and other maps count a stored null as present via containsKey.
 */
package app.core

import java.util.NoSuchElementException

fun <K, V> Map<K, V>.getOrFail(key: K): V {
    return if (this is LookupMap) {
        @Suppress("UNCHECKED_CAST")
        findValue(key) as V
    } else {
        val value = get(key)
        if (value == null && !containsKey(key)) {
            throw NoSuchElementException("Key $key is missing in the map.")
        }
        @Suppress("UNCHECKED_CAST")
        value as V
    }
}
