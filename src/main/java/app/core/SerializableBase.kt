/*
 * Declares an abstract, property-less base marked @Serializable for subclasses to extend.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable
abstract class SerializableBase
