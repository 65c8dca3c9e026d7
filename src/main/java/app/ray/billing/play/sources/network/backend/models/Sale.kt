/*
 * Defines the sale tiers, each with a JSON name equal to its string value, and helpers that turn a
 * Sale into its string and back.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class Sale(val value: String) {
    @Json(name = "Empty")
    Empty("Empty"),
    @Json(name = "Medium")
    Medium("Medium"),
    @Json(name = "Super")
    Super("Super");

    override fun toString(): String = value

    companion object {
        /**
         * Returns the tier's string only when given a Sale; any other input, null included, gives
         * null.
         */
        fun encode(data: Any?): String? = when (data) {
            is Sale -> data.toString()
            else -> null
        }

        fun decode(data: Any?): Sale? = if (data != null) {
            // Lowercasing both sides makes "medium" or "MEDIUM" match Medium, and a Sale instance
            // matches itself; with no match the result is null.
            val prep = data.toString().lowercase()
            Sale.values().find { data === it || prep == it.toString().lowercase() }
        } else null
    }
}
