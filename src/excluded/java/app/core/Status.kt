/*
 * Checks whether a possibly null Size1 value equals Size1.DEFAULT.
 */
package app.core

fun Size1?.isDefault(): Boolean {
    return this == Size1.DEFAULT
}
