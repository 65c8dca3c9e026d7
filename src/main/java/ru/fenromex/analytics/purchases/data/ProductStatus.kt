package ru.fenromex.analytics.purchases.data

/**
 * Data structure with known in-app and subscription statuses.
 */
data class ProductStatus(
    var inApps: MutableList<InAppStatus>,
    var subscriptions: MutableList<SubscriptionStatus>
)
