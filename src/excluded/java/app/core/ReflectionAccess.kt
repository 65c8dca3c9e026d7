/*
 * Each lookup converts the Kotlin reflection object to its internal implementation and reads the
 * JVM member behind it. Getter and setter lookups reuse javaMethod on the property's accessor.
 */
package app.core

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.internal.asKPropertyImpl

// Maps Kotlin reflection objects to their Java reflection counterparts.
object ReflectionAccess {

    /**
     * Null results when asKCallableImpl gives null or the caller's member is not a Constructor,
     * such as an ordinary method.
     */
    fun javaConstructor(function: KFunctionRef): Constructor<*>? =
        function.asKCallableImpl()?.caller?.member as? Constructor<*>

    fun javaField(property: KPropertyRef): Field? =
        property.asKPropertyImpl()?.javaField

    fun javaGetter(property: KPropertyRef): Method? =
        javaMethod(property.getter)

    fun javaMethod(function: KFunctionRef): Method? =
        function.asKCallableImpl()?.caller?.member as? Method

    fun javaSetter(property: KMutablePropertyRef): Method? =
        javaMethod(property.setter)

    /**
     * The direct cast throws ClassCastException for a type that is not KTypeImpl. A null cached
     * javaType falls back to computeJavaType.
     */
    fun javaType(type: KTypeRef): Type =
        ((type as KTypeImpl).javaType ?: type.computeJavaType())
}
