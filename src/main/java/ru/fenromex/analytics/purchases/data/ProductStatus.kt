package ru.fenromex.analytics.purchases.data

/**
 * Data structure with known in-app and subscription statuses.
 */
data class ProductStatus(
    var inApps: MutableList<InAppStatus>,
    var subscriptions: MutableList<SubscriptionStatus>
)

/**
 * Check that entitlement is active.
 * [checkAlreadyOwned] specifies whether the "alreadyOwned" flag needs to be checked.
 * Calls [PurchaseStatus.isEntitlementActive] for all in apps and subscriptions.
 */
fun ProductStatus.isEntitlementActive(checkAlreadyOwned: Boolean = false): Boolean {
    // With checkAlreadyOwned, purchases flagged alreadyOwned are ignored; with no in-apps and no
    // subscriptions the result is false.
    val inAppActive = inApps.any { inApp ->
        inApp.isEntitlementActive && (!checkAlreadyOwned || !inApp.alreadyOwned)
    }
    if (inAppActive) return true

    return subscriptions.any { subscription ->
        subscription.isEntitlementActive && (!checkAlreadyOwned || !subscription.alreadyOwned)
    }
}
