/*
 * Wraps one required email in a parcelable object serialized under the JSON key email.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteAccountRequest(

    @Json(name="email")
    val email : String


) : Parcelable
