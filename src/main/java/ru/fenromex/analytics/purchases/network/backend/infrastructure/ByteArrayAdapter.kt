/*
 * Maps a byte array to and from a JSON string as raw UTF-8 text, not Base64; for example, "ab"
 * becomes bytes 97, 98.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class ByteArrayAdapter {
    @FromJson
    fun fromJson(data: String) : ByteArray = data.toByteArray()
    @ToJson
    fun toJson(data: ByteArray) : String = String(data)
}
