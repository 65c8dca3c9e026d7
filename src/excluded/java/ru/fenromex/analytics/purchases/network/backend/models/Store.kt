/*
 * Lists payment stores; each constant's JSON name equals its toString value, keeping Moshi output
 * and the companion helpers consistent.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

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
         * Any non-Store input, including null, encodes to null.
         */
        fun encode(data: Any?): String? = (data as? Store)?.toString()
        /**
         * Compares case-insensitively against toString, so "google" returns Google and unmatched
         * input returns null.
         */
        fun decode(data: Any?): Store? = Store.values().firstOrNull {
            it.toString().lowercase() == data?.toString()?.lowercase()
        }
    }
}
