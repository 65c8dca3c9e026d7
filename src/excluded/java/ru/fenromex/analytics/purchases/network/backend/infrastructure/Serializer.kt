/*
 * Holds the shared Moshi builder that carries the project's adapters, and a Moshi built from it
 * once, on first access.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object Serializer {
    @JvmStatic
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
            .add(UUIDAdapter())
            .add(ByteArrayAdapter())
            .add(URIAdapter())
            .add(KotlinJsonAdapterFactory())
            .add(BigDecimalAdapter())
            .add(BigIntegerAdapter())

    @JvmStatic
    val moshi: Moshi by lazy {
        // Adapters added to moshiBuilder after this first build don't reach this instance.
        moshiBuilder.build()
    }
}
