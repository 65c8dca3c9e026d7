/*
 * Returns a fresh, unbuilt Moshi.Builder on each call, so callers can add their own adapters
 * before build().
 */
package app.core

import app.ray.billing.play.sources.network.backend.infrastructure.BigDecimalAdapter
import app.ray.billing.play.sources.network.backend.infrastructure.BigIntegerAdapter
import app.ray.billing.play.sources.network.backend.infrastructure.URIAdapter
import app.ray.billing.play.sources.network.backend.infrastructure.UUIDAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Moshi for the billing backend's models: the backend adapters, and Kotlin classes by reflection.
 */
object MoshiProvider {
    /**
     * Moshi tries adapters in the order added; the reflective Kotlin factory only claims Kotlin
     * classes, so the Java-type adapters after it still apply.
     */
    fun builder(): Moshi.Builder = Moshi.Builder()
        .add(UUIDAdapter())
        .add(URIAdapter())
        .add(KotlinJsonAdapterFactory())
        .add(BigDecimalAdapter())
        .add(BigIntegerAdapter())
}
