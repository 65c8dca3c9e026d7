/*
 * Result codes from the purchase backend, each holding its exact underscored JSON string. Because
 * toString returns that string, encode and decode work on it rather than on the constant name.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

enum class PurchaseErrorCode(val value: String) {
    @Json(name = "SUCCESS") SUCCESS("SUCCESS"),
    @Json(name = "INTERNAL_ERROR") INTERNALERROR("INTERNAL_ERROR"),
    @Json(name = "NOT_FOUND") NOTFOUND("NOT_FOUND"),
    @Json(name = "ALREADY_OWNED") ALREADYOWNED("ALREADY_OWNED"),
    @Json(name = "USER_NOT_FOUND") USERNOTFOUND("USER_NOT_FOUND");

    override fun toString(): String {
        return value
    }

    companion object {
        // Matches the same constant or its string form, ignoring case
        fun decode(data: Any?): PurchaseErrorCode? {
            // Matching uses value, not name, so decode("internal_error") gives INTERNALERROR while
            // decode("INTERNALERROR") gives null.
            val givenValue = data?.toString()?.lowercase()
            return values().firstOrNull { value ->
                data === value || givenValue == value.toString().lowercase()
            }
        }

        fun encode(data: Any?): String? {
            // Emits the underscored form, so encode(NOTFOUND) returns "NOT_FOUND".
            return if (data is PurchaseErrorCode) {
                data.toString()
            } else {
                null
            }
        }
    }
}
