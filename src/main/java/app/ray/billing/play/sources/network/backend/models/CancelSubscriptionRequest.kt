/*
 * Pairs a token with a user id, serialized under the JSON keys token and user_id, and parcelable
 * between Android components.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class CancelSubscriptionRequest(

    @Json(name="token")
    val token : String,

    @Json(name="user_id")
    val userId : String


) : Parcelable
