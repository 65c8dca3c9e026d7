/*
 * Status of one in-app item read from JSON. The sku and purchase token are required, while the
 * entitlement flag defaults to false and the store to null.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class InAppStatus(
    @Json(name = "sku") val sku: String,
    @Json(name = "purchase_token") val purchaseToken: String,
    @Json(name = "is_entitlement_active") val isEntitlementActive: Boolean = false,
    @Json(name = "store") val store: Store? = null
) : Parcelable
