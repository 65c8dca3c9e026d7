/*
 * Maps BigDecimal to and from a JSON string.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

internal class BigDecimalAdapter {
    @FromJson
    fun fromJson(value: String): BigDecimal {
        return BigDecimal(value)
    }
    @ToJson
    fun toJson(value: BigDecimal): String {
        // toPlainString avoids exponent form; for example, 1E+3 is written as "1000".
        return value.toPlainString()
    }
}
