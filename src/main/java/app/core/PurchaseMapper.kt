/*
 * Copies each field of a Play Billing Purchase one to one into the app's ProductPurchase model,
 * with no conversion.
 */
package app.core

import com.android.billingclient.api.Purchase

fun Purchase.toPurchaseInfo() = ProductPurchase(
    isAcknowledged = isAcknowledged,
    isAutoRenewing = isAutoRenewing,
    originalJson = originalJson,
    signature = signature,
    products = products,
    purchaseState = purchaseState,
    purchaseTime = purchaseTime,
    purchaseToken = purchaseToken,
)
