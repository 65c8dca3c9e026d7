/*
 * Pairs a Play Billing BillingResult with an optional, untyped product details list.
 */
package app.core

import com.android.billingclient.api.BillingResult

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<Any>?
)
