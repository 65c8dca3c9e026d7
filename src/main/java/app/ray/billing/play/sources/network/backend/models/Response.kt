/*
 * Holds a backend error code and message read from error_code and error_message; both are
 * nullable, with defaults of 0 and an empty string.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class Response(
    @Json(name = "error_code")
    val errorCode: Long? = 0,
    @Json(name = "error_message")
    val errorMessage: String? = ""
) : Parcelable
