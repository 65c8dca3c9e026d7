/*
 * An empty abstract class with no members that only declares a base type.
 */
package app.core

abstract class AbstractBase
