package app.core

/**
 * Mutable collection whose [size] is supplied by subclasses.
 */
abstract class SizedCollection<K> : java.util.AbstractCollection<K>(), MutableCollection<K> {
    /**
     * AbstractCollection builds contains and toArray from iterator and this size.
     */
    abstract override val size: Int
}
