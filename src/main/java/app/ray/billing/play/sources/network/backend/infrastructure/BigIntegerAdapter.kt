/*
 * Lets Moshi read and write BigInteger values as JSON strings, so digits beyond the range of a
 * long are kept.
 */
package app.ray.billing.play.sources.network.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigInteger

/**
 * Moshi convertor for BigInteger
 */
internal class BigIntegerAdapter {

    @FromJson
    fun fromJson(value: String): BigInteger = BigInteger(value)

    @ToJson
    fun toJson(value: BigInteger): String = value.toString()
}
