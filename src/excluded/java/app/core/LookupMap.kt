/*
 * Extends a map of any key and value types with one extra findValue lookup.
 */
package app.core

interface LookupMap : Map<*, *> {
    fun findValue(key: Any?): Any?
}
