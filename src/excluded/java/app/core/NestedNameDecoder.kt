/*
 * Builds each element's tag by passing the current tag to the abstract joinTag as the parent, with
 * an empty parent when no tag is current, along with the name from composeNestedName.
 */
package app.core

public abstract class NestedNameDecoder : TaggedDecoder<String>() {

    /** Called before [joinTag]. */
    public open fun composeNestedName(descriptor: SerialDescriptor, index: Int): String =
        descriptor.getElementName(index)

    final override fun SerialDescriptor.elementTag(index: Int): String =
        nestTag(composeNestedName(this, index))

    public fun nestTag(nestedName: String): String = joinTag(currentTagOrNull.orEmpty(), nestedName)

    abstract fun joinTag(parentTag: String, childTag: String): String
}
