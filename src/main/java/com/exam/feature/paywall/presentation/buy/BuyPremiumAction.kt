/*
 * Defines the set of events a premium purchase screen reacts to, covering user clicks and the
 * outcomes of buying or restoring. Failure events carry the billing error and successful events
 * carry the purchase.
 */
package com.exam.feature.paywall.presentation.buy

import app.core.BillingProductParams
import app.core.BillingResult
import app.core.ProductPurchase
import app.core.PurchaseResult

public sealed interface BuyPremiumAction {
    public data class OnBuyClick(val purchaseDescription: BillingProductParams) : BuyPremiumAction

    public data object OnTermsOfServiceClick : BuyPremiumAction
    public data object OnPrivacyPolicyClick : BuyPremiumAction
    public data class PurchaseFailed(val error: PurchaseResult) : BuyPremiumAction
    public data class SuccessfulPurchase(val purchase: ProductPurchase) : BuyPremiumAction
    /**
     * hasPurchases is the value read from the billing repository after a successful restore.
     */
    public data class RestoreSuccess(val hasPurchases: Boolean) : BuyPremiumAction
    public data class RestoreFailed(val error: BillingResult) : BuyPremiumAction
}
