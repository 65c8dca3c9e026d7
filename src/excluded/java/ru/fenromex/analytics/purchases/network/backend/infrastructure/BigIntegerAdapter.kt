/*
 * Maps BigInteger to and from its decimal text as a JSON string.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigInteger

internal class BigIntegerAdapter {
    @FromJson
    fun fromJson(value: String): BigInteger {
        // Text with a fraction, such as "12.5", throws NumberFormatException.
        return BigInteger(value)
    }
    @ToJson
    fun toJson(value: BigInteger): String {
        return value.toString()
    }
}
