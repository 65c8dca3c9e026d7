/*
 * JSON request that pairs a token with a user id, and is parcelable so it can be passed between
 * Android components.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class CancelSubscriptionRequest(
   @Json(name = "token") val token: String,
   @Json(name = "user_id") val userId: String
) : Parcelable
