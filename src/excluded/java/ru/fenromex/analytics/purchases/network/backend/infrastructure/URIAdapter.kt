/*
 * Maps java.net.URI to and from its string form in JSON.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.net.URI

internal class URIAdapter {
    @FromJson
    fun fromJson(s: String) = URI.create(s)!!
    @ToJson
    fun toJson(uri: URI) = uri.toString()
}
