package ru.fenromex.analytics.purchases.data

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * Descriptor for in-app purchase
 *
 * @param sku -- product sku
 * @param type -- type of the product
 * @param eventSection -- text identifier of the section from which the purchase starts
 * @param store -- store used for product buying
 *
 */
class PurchaseDescription(
    val sku: String,
    val type: PurchaseType,
    val eventSection: String,
    val store: Store? = Store.Google
)
