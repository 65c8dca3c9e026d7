/*
 * Holds an update timestamp in milliseconds, a base currency code and a map of rates keyed by
 * currency. Every field is nullable, with constructor defaults of 0, an empty string and null.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class CurrencyRateResponse(

    @Json(name="update_timestamp_in_milliseconds")
    val updateTimestampInMilliseconds : Long? = 0L,

    @Json(name="base_currency")
    val baseCurrency : String? = "",

    @Json(name="rates")
    val rates : Map<String, Float>? = null


) : Parcelable
