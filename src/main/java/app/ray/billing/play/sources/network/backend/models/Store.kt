/*
 * Defines the stores, each with a JSON name equal to its string value, and helpers that turn a
 * Store into its string and back.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class Store(val value: String) {
    @Json(name = "Apple")
    Apple("Apple"),
    @Json(name = "Google")
    Google("Google"),
    @Json(name = "Tinkoff")
    Tinkoff("Tinkoff");

    override fun toString(): String = value

    companion object {
        /**
         * Returns the store's string only when given a Store; any other input, null included,
         * gives null.
         */
        fun encode(data: Any?): String? = when (data) {
            is Store -> data.toString()
            else -> null
        }

        fun decode(data: Any?): Store? = if (data != null) {
            // Lowercasing both sides makes "google" or "GOOGLE" match Google, and a Store instance
            // matches itself; with no match the result is null.
            val prep = data.toString().lowercase()
            Store.values().find { data === it || prep == it.toString().lowercase() }
        } else null
    }
}
