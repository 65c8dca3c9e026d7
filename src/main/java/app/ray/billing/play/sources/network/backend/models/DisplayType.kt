/*
 * Lists display kinds, including an empty value, as enum constants whose string form is their wire
 * value, with helpers that convert to and from loose input.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class DisplayType(val value: String) {

    @Json(name="")
    EMPTY(""),

    @Json(name="LCD")
    LCD("LCD"),

    @Json(name="OLED")
    OLED("OLED");

    override fun toString(): String {
        return this.value
    }

    companion object {

        /**
         * Gives the constant's value, or null when the input is not a DisplayType.
         */
        fun encode(data: Any?): String? {
            return if(data is DisplayType) data.toString() else null
        }

        /**
         * Matching ignores case, so "oled" gives OLED and an empty string gives EMPTY. A passed-in
         * constant is returned as it is. Null or unmatched input gives null.
         */
        fun decode(data: Any?): DisplayType? {
            data ?: return null
            val dataString = data.toString().lowercase()

            enumValues<DisplayType>().forEach {
                if (data === it) return it
                if (dataString == it.toString().lowercase()) return it
            }
            return null
        }
    }
}
