/*
 * Reports the Kotlin array type name on top of the shared element-descriptor base.
 */
package app.core

import app.core.bl3

class ArrayDescriptor(elementDesc: bl3) : PrimitiveDescriptorBase(elementDesc) {

    override fun typeName(): String = "kotlin.Array"
}
