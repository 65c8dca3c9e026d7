/*
 * Parcelable JSON request that identifies a user by the id sent under "user_id".
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class GetPurchasesRequest(
    @Json(name = "user_id") val userId: String
) : Parcelable
