/*
 * Names the device platform. Moshi maps each constant to the same string that toString returns,
 * and encode reuses that string while decode compares against it.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

enum class DeviceOs(val value: String) {
    @Json(name = "iPhone") IPhone("iPhone"),
    @Json(name = "Android") Android("Android");

    override fun toString(): String {
        return value
    }

    companion object {
        // Matches the same constant or its string form, ignoring case
        fun decode(data: Any?): DeviceOs? {
            val givenValue = data?.toString()?.lowercase()
            // A null input makes givenValue null and is identical to no constant, so decode(null)
            // returns null.
            return values().firstOrNull { value ->
                data === value || givenValue == value.toString().lowercase()
            }
        }

        /**
         * Returns null for anything that is not a DeviceOs, even a matching string such as
         * "Android".
         */
        fun encode(data: Any?): String? {
            return if (data is DeviceOs) {
                data.toString()
            } else {
                null
            }
        }
    }
}
