/*
 * Casts the object to Collection and routes iteration and size through open extensions that
 * subclasses may override.
 */
package app.core

import kotlinx.serialization.KSerializer

abstract class AbstractCollectionAccess<In, Out, Builder>(element: KSerializer<*>) : CollectionSerializer<In, Out, Builder>(
    element
) {

    override fun getIterator(o: Any): Iterator<In?> = (o as Collection<*>).iterate() as Iterator<In?>

    override fun getSize(o: Any): Int = (o as Collection<*>).count()

    open fun Collection<*>.iterate(): Iterator<*> = iterator()
    open fun Collection<*>.count(): Int = size
}
