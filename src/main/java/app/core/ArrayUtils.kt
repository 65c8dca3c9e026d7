/*
 * Two static array helpers: one creates an empty array with the same runtime component type as a
 * given array, and one throws when an exclusive end index exceeds the size.
 */
package app.core

object ArrayUtils {

    @JvmStatic
    fun <T> newArrayOfType(reference: Array<T>, size: Int): Array<T> =
        java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>

    @JvmStatic
    fun checkRange(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }
}
