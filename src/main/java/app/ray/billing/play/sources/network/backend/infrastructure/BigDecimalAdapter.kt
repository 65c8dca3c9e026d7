/*
 * Lets Moshi read and write BigDecimal values as JSON strings rather than as numbers.
 */
package app.ray.billing.play.sources.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

/**
 * Moshi convertor for BigDecimal
 */
internal class BigDecimalAdapter {

    @FromJson
    fun fromJson(value: String): BigDecimal = BigDecimal(value)

    @ToJson
    fun toJson(value: BigDecimal): String = value.toPlainString()
}
