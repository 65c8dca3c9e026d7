package app.core

import com.android.billingclient.api.Purchase

/**
 * Maps a billing Purchase into the app's ProductPurchase record.
 */
fun Purchase.toPurchaseInfo() = ProductPurchase(
    isAcknowledged = h(),
    isAutoRenewing = i(),
    originalJson = a(),
    signature = b(),
    products = products,
    purchaseState = d(),
    purchaseTime = e(),
    purchaseToken = purchaseToken,
)
