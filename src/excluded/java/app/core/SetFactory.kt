/*
 * Creates sets backed by SetBuilder. build casts its argument to SetBuilder, so any set not made
 * by newSet or newSetWithCapacity fails with ClassCastException.
 */
package app.core

import java.util.Collections
import java.util.TreeSet

public object SetFactory {
    public fun newSet(): MutableSet<Any?> = SetBuilder()

    public fun build(builder: MutableSet<Any?>): Set<Any?> = (builder as SetBuilder).build()

    public fun newSetWithCapacity(capacity: Int): MutableSet<Any?> = SetBuilder(capacity)

    public fun treeSetOf(vararg elements: Any?): TreeSet<Any?> =
        elements.addAllTo(TreeSet<Any?>())

    public fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)
}
