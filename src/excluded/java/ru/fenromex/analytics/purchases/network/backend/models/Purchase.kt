/*
 * Lists purchase tiers from free through trial, monthly, yearly, lifetime and pro, each mapped by
 * Moshi to an identical JSON string. Decode and encode convert between those strings and the
 * constants outside Moshi.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

enum class Purchase(val value: String) {
    @Json(name = "Free") Free("Free"),
    @Json(name = "Trial") Trial("Trial"),
    @Json(name = "MonthSubscription") MonthSubscription("MonthSubscription"),
    @Json(name = "YearSubscription") YearSubscription("YearSubscription"),
    @Json(name = "Lifetime") Lifetime("Lifetime"),
    @Json(name = "Pro") Pro("Pro");

    override fun toString(): String {
        return value
    }

    companion object {
        // Matches the same constant or its string form, ignoring case
        fun decode(data: Any?): Purchase? {
            // Lowercasing both sides makes decode("yearsubscription") return YearSubscription, and
            // firstOrNull returns the first match in declaration order.
            val givenValue = data?.toString()?.lowercase()
            return values().firstOrNull { value ->
                data === value || givenValue == value.toString().lowercase()
            }
        }

        /**
         * Only a Purchase constant encodes; any other input, including the string "Pro", yields
         * null.
         */
        fun encode(data: Any?): String? {
            return if (data is Purchase) {
                data.toString()
            } else {
                null
            }
        }
    }
}
