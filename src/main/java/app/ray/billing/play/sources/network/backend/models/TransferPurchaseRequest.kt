/*
 * Bundles the sku, token and user id for a purchase transfer, all required, under JSON names, and
 * parcelable.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class TransferPurchaseRequest(
    @Json(name = "sku")
    val sku: String,

    @Json(name = "token")
    val token: String,

    @Json(name = "user_id")
    val userId: String
) : Parcelable
