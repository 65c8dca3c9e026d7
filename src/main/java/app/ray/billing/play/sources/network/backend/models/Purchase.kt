/*
 * Turns the backend's purchase-type strings into enum constants and back. Each constant's value
 * matches its @Json name, so Moshi, toString, encode and decode all use the same spelling.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Purchase type.
 *
 */

@JsonClass(generateAdapter = false)
enum class Purchase(val value: String) {

    @Json(name = "Free")
    Free("Free"),

    @Json(name = "Trial")
    Trial("Trial"),

    @Json(name = "MonthSubscription")
    MonthSubscription("MonthSubscription"),

    @Json(name = "YearSubscription")
    YearSubscription("YearSubscription"),

    @Json(name = "Lifetime")
    Lifetime("Lifetime"),

    @Json(name = "Pro")
    Pro("Pro");

    override fun toString(): String {
        return value
    }

    /**
     * Converts values to and from strings
     */
    companion object {

        /**
         * Only Purchase instances encode; a String gives null even if decode would accept it.
         */
        fun encode(data: Any?): String? {
            return if (data is Purchase) {
                data.toString()
            } else {
                null
            }
        }

        /**
         * Returns a constant that is passed in as is, or matches anything whose toString equals a
         * value ignoring case, so "lifetime" gives Lifetime. Null input or no match gives null.
         */
        fun decode(data: Any?): Purchase? {
            return data?.let {
                val strData = data.toString().lowercase()
                for (en in values()) {
                    if (data == en) {
                        return en
                    }

                    if (strData == en.toString().lowercase()) {
                        return en
                    }
                }
                null
            }
        }

    }

}
