/*
 * Describes a list-like serial form over one element descriptor, named as Kotlin's ArrayList.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.ListLikeDescriptor

internal class ArrayListSerialDescriptor(
    elementDesc: SerialDescriptor
) : ListLikeDescriptor(elementDesc) {
    override val serialName: String
        get() = "kotlin.collections.ArrayList"
}
