/*
 * Reaches into Kotlin reflection's internal implementation classes, hence the suppressed
 * visibility checks, to find a class's primary constructor and its extension members by reading
 * each callable's descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.core

import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor

object ReflectionUtils {
    fun getPrimaryConstructor(kClass: KClass<*>): KFunction<*>? {
        // The casts throw ClassCastException if the runtime reflection classes differ; the result
        // is null when no constructor is marked primary.
        return (kClass as KClassImpl<*>).constructors.find {
            ((it as KFunctionImpl).descriptor as ConstructorDescriptor).isPrimary
        }
    }

    fun getExtensionMembers(kClass: KClass<*>): Collection<ExtensionCallableRef> {
        // Keeps non-static members whose descriptor has an extension receiver, then only those
        // that are ExtensionCallableRef.
        return (kClass as KClassImpl<*>).data.invoke().allNonStaticMembers
            .filter { hasExtensionReceiver(it) }
            .filterIsInstance<ExtensionCallableRef>()
    }

    fun isNonExtension(impl: KCallableImpl<*>): Boolean = !hasExtensionReceiver(impl)

    /**
     * False when the descriptor is null.
     */
    fun hasExtensionReceiver(impl: KCallableImpl<*>): Boolean = impl.descriptor?.extensionReceiverParameter != null
}
