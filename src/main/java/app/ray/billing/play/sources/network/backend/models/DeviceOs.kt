/*
 * Lists device platforms as enum constants whose string form is their wire value, with helpers
 * that convert to and from loose input.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class DeviceOs(val value: String) {

    @Json(name="iPhone")
    IPhone("iPhone"),

    @Json(name="Android")
    Android("Android");

    override fun toString(): String {
        return this.value
    }

    companion object {

        /**
         * Returns null for anything that is not a DeviceOs.
         */
        fun encode(data: Any?): String? {
            return if(data is DeviceOs) data.toString() else null
        }

        /**
         * Returns a passed-in constant as it is. Other input is matched on its string form,
         * ignoring case, so "android" and "ANDROID" both give Android. Null or unmatched input
         * gives null.
         */
        fun decode(data: Any?): DeviceOs? {
            data ?: return null
            val dataString = data.toString().lowercase()

            enumValues<DeviceOs>().forEach {
                if (data === it) return it
                if (dataString == it.toString().lowercase()) return it
            }
            return null
        }
    }
}
