/*
 * Tells the backend calls whether a purchase is a subscription or an in-app product.
 */
package ru.fenromex.analytics.purchases.data

enum class PurchaseType { Subscription, InApp }
