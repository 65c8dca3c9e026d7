/*
 * Sealed base serialized through SerializedBaseSerializer instead of a generated serializer.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable(with = SerializedBaseSerializer::class)
sealed class SerializedBase {
    companion object;
}
