/*
 * Holds the user, device and email for a resend-code request, with each field read from a
 * snake_case JSON key; the device OS defaults to null.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResendCodeRequest(
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "email")
    val email: String,
    @Json(name = "device_os")
    val deviceOs: DeviceOs? = null,
) : Parcelable
