/*
 * Maps the backend's purchase error-code strings to enum constants and back. Constant names drop
 * the underscores that the values and @Json names keep, so toString, encode and decode work from
 * the value and not from the name.
 */
package app.ray.billing.play.sources.network.backend.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Error codes of a purchase response
 *
 */

@JsonClass(generateAdapter = false)
enum class PurchaseErrorCode(val value: String) {

    @Json(name = "SUCCESS")
    SUCCESS("SUCCESS"),

    @Json(name = "INTERNAL_ERROR")
    INTERNALERROR("INTERNAL_ERROR"),

    @Json(name = "NOT_FOUND")
    NOTFOUND("NOT_FOUND"),

    @Json(name = "ALREADY_OWNED")
    ALREADYOWNED("ALREADY_OWNED"),

    @Json(name = "USER_NOT_FOUND")
    USERNOTFOUND("USER_NOT_FOUND");

    override fun toString(): String {
        return value
    }

    /**
     * Converts values to and from strings
     */
    companion object {

        /**
         * Returns null for anything that is not a PurchaseErrorCode, including a matching String.
         */
        fun encode(data: Any?): String? {
            return if (data is PurchaseErrorCode) {
                data.toString()
            } else {
                null
            }
        }

        fun decode(data: Any?): PurchaseErrorCode? {
            return data?.let {
                val strData = data.toString().lowercase()
                for (en in values()) {
                    if (data == en) {
                        return en
                    }

                    // Matches against the value, not the constant name: "internal_error" gives
                    // INTERNALERROR, but "INTERNALERROR" lowercases to "internalerror", matches
                    // nothing and yields null.
                    if (strData == en.toString().lowercase()) {
                        return en
                    }
                }
                null
            }
        }

    }

}
