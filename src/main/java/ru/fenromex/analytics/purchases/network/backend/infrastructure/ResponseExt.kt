/*
 * Parses a Retrofit response's error body into T, using a Moshi built on each call; a missing
 * error body yields null.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import app.core.MoshiProvider
import com.squareup.moshi.Moshi
import retrofit2.Response

inline fun <reified T> Response<*>.getErrorResponse(
        serializerBuilder: Moshi.Builder = MoshiProvider.builder()): T? {
    val moshi = serializerBuilder.build()
    val adapter = moshi.adapter(T::class.java)
    return errorBody()?.string()?.let { adapter.fromJson(it) }
}
