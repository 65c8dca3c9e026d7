/*
 * Describes an array of a primitive type, so a primitive named "Int" yields the name "IntArray".
 */
package app.core

class PrimitiveArrayDescriptor(primitive: SerialDescriptor) : PrimitiveDescriptorBase(
    primitive) {

    override val serialName: String = primitive.serialName + "Array"
}
