/*
 * Defines the body sent to the backend to register a purchase. Moshi maps each property to the
 * snake_case key in its @Json annotation, and @Parcelize lets the same object pass between Android
 * components.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Callers must supply sku, token, userId, deviceId, deviceOs, appVersion and eventFrom. sessionId
 * defaults to -1 and every later field defaults to null.
 */
@Parcelize
data class RegisterPurchaseRequest(
  @Json(name = "sku") val sku: String,
  @Json(name = "token") val token: String,
  @Json(name = "user_id") val userId: String,
  @Json(name = "device_id") val deviceId: String,
  @Json(name = "device_os") val deviceOs: DeviceOs,
  @Json(name = "app_version") val appVersion: Long,
  @Json(name = "session_id") val sessionId: Long = -1L,
  @Json(name = "event_from") val eventFrom: String,
  @Json(name = "price") val price: Float? = null,
  @Json(name = "currency") val currency: String? = null,
  @Json(name = "appsflyer_id") val appsflyerId: String? = null,
  @Json(name = "advertising_id") val advertisingId: String? = null,
  @Json(name = "application_id") val applicationId: String? = null,
  @Json(name = "store") val store: Store? = null
) : Parcelable {
}
