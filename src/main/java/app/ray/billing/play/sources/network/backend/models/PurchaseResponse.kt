package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable

import com.squareup.moshi.Json

import kotlinx.parcelize.Parcelize

/**
 * Response model for register purchase request.
 *
 */

@Parcelize
data class PurchaseResponse(

        @Json(name = "error_code")
        val errorCode: PurchaseErrorCode,

        /**
         * Status of subscriptions
         */
        @Json(name = "subscriptions")
        val subscriptions: List<SubscriptionStatus>? = null,

        /**
         * Status of in apps products
         */
        @Json(name = "inapps")
        val inapps: List<InAppStatus>? = null
) : Parcelable
