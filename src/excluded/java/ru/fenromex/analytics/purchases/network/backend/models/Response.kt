/*
 * Carries the backend's error_code and error_message reply; both are nullable, with constructor
 * defaults of 0 and an empty string.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class Response(
  @Json(name = "error_code") val errorCode: Long? = 0L,
  @Json(name = "error_message") val errorMessage: String? = ""
) : Parcelable {
}
