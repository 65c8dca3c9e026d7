/*
 * Lists sale levels whose JSON names and toString values are identical strings, so Moshi and the
 * companion helpers agree.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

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
         * Yields null for any input that is not a Sale.
         */
        fun encode(data: Any?): String? = (data as? Sale)?.toString()
        /**
         * Compares lowercased text, so "SUPER" gives Super, while null or unknown input gives
         * null.
         */
        fun decode(data: Any?): Sale? = Sale.values().firstOrNull {
            it.toString().lowercase() == data?.toString()?.lowercase()
        }
    }
}
