/*
 * Implements java.lang.reflect.ParameterizedType as a value built from a raw class, an optional
 * owner and an argument list. Equality and hashing use those three parts, and the type name is
 * assembled from them.
 */
package app.core

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(
    private val rawType: Class<*>,
    private val ownerType: Type?,
    typeArguments: List<Type>,
) : ParameterizedType {
    /**
     * Copied into an array once at construction, so getActualTypeArguments returns that same array
     * on every call.
     */
    private val typeArguments: Array<Type> = typeArguments.toTypedArray()

    override fun getActualTypeArguments(): Array<Type> = typeArguments
    override fun getOwnerType(): Type? = ownerType
    override fun getRawType(): Type = rawType

    override fun equals(other: Any?): Boolean {
        // Matches any ParameterizedType implementation, not only this class, and compares the
        // arguments element by element.
        return other is ParameterizedType &&
            rawType == (other.rawType) &&
            ownerType == (other.ownerType) &&
            actualTypeArguments.contentEquals(other.actualTypeArguments)
    }

    override fun hashCode(): Int {
        // A null owner contributes 0 to the XOR.
        return rawType.hashCode() xor (ownerType?.hashCode() ?: 0) xor actualTypeArguments.contentHashCode()
    }

    override fun toString(): String = typeName

    override fun getTypeName(): String {
        val sb = StringBuilder()

        // With an owner, the name is the owner's rendering, a $, then the raw class's simple name,
        // rather than the raw class's own rendering.
        if (ownerType != null) {
            sb.append(ownerType.typeToString())
            sb.append("$")
            sb.append(rawType.simpleName)
        } else {
            sb.append(rawType.typeToString())
        }

        // With no arguments the name has no angle brackets; otherwise each argument is rendered
        // and the results are joined with ", " inside <>.
        if (typeArguments.isNotEmpty()) {
            typeArguments.joinTo(sb, prefix = "<", postfix = ">", transform = Type::typeToString)
        }

        return sb.toString()
    }
}
