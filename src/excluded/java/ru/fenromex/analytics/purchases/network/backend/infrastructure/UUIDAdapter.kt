/*
 * Maps UUID to and from its hyphenated string form in JSON.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.UUID

internal class UUIDAdapter {
    @FromJson
    fun fromJson(s: String) = UUID.fromString(s)!!
    @ToJson
    fun toJson(uuid: UUID) = uuid.toString()
}
