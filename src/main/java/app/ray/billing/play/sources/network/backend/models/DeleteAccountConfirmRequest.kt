/*
 * Pairs a confirmation code with an email, serialized under the JSON keys confirmation_code and
 * email, and parcelable through kotlinx.parcelize.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteAccountConfirmRequest(

    @Json(name="confirmation_code")
    val confirmationCode : String,

    @Json(name="email")
    val email : String


) : Parcelable
