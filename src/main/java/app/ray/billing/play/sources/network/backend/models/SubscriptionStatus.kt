/*
 * Holds one subscription's billing state under the JSON names the backend uses, and is parcelable
 * so it can be passed between Android components. Absent arguments take Kotlin defaults: false
 * flags, zero times and price, "USD" currency, the Purchase.Free type, and null plan, offer and
 * store.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Only sku and purchaseToken lack defaults and must always be supplied; activeUntilMillisec and
 * autoResumeTimeMillis default to zero rather than null.
 */
@Parcelize
data class SubscriptionStatus(
    @Json(name = "sku")
    val sku: String,

    @Json(name = "purchase_token")
    val purchaseToken: String,

    @Json(name = "is_entitlement_active")
    val isEntitlementActive: Boolean = false,

    @Json(name = "will_renew")
    val willRenew: Boolean = false,

    @Json(name = "active_until_millisec")
    val activeUntilMillisec: Long = 0,

    @Json(name = "is_free_trial")
    val isFreeTrial: Boolean = false,

    @Json(name = "is_grace_period")
    val isGracePeriod: Boolean = false,

    @Json(name = "is_account_hold")
    val isAccountHold: Boolean = false,

    @Json(name = "is_paused")
    val isPaused: Boolean = false,

    @Json(name = "auto_resume_time_millis")
    val autoResumeTimeMillis: Long = 0,

    @Json(name = "price")
    val price: Long = 0,

    @Json(name = "currency")
    val currency: String = "USD",

    @Json(name = "purchase_type")
    val purchaseType: Purchase = Purchase.Free,

    @Json(name = "play_base_plan_id")
    val playBasePlanId: String? = null,

    @Json(name = "play_offer_id")
    val playOfferId: String? = null,

    @Json(name = "store")
    val store: Store? = null
) : Parcelable
