/*
 * Names a display technology as a Moshi-mapped enum. Each constant's value is both its JSON name
 * and its toString, which encode emits and decode matches.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

enum class DisplayType(val value: String) {
    @Json(name = "") EMPTY(""),
    @Json(name = "LCD") LCD("LCD"),
    @Json(name = "OLED") OLED("OLED");

    override fun toString(): String {
        return value
    }

    companion object {
        // Matches the same constant or its string form, ignoring case
        fun decode(data: Any?): DisplayType? {
            // For "Oled" this gives "oled", which equals OLED lowercased, so decode returns OLED.
            // Text that matches no constant gives null.
            val givenValue = data?.toString()?.lowercase()
            return values().firstOrNull { value ->
                data === value || givenValue == value.toString().lowercase()
            }
        }

        fun encode(data: Any?): String? {
            return if (data is DisplayType) {
                data.toString()
            } else {
                null
            }
        }
    }
}
