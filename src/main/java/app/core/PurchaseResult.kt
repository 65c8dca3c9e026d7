/*
 * Lists the possible purchase outcomes as a sealed set under PurchaseOutcome, so a when over
 * PurchaseResult can cover every case without an else branch. Every case is a singleton data
 * object except SyncPurchasesError, which carries the BillingResult of the failed sync.
 */
package app.core

sealed interface PurchaseResult: PurchaseOutcome {

    data object ProductDetailsNotFound: PurchaseResult

    data object OfferNotFound: PurchaseResult

    data object ProductNotOwned: PurchaseResult

    data object ItemAlreadyOwned: PurchaseResult

    data object ItemUnavailable: PurchaseResult

    data object BillingError: PurchaseResult

    data object UserCanceled: PurchaseResult

    data object ReplaceablePurchaseNotSubscription: PurchaseResult

    data object DeveloperError: PurchaseResult

    /**
     * Equality and hashing compare the carried BillingResult, as data classes do.
     */
    data class SyncPurchasesError(
        val error: BillingResult
    ): PurchaseResult

    data object NetworkError: PurchaseResult

    data object ReplaceableSubscriptionAlreadyOwnedByAnotherAccount: PurchaseResult

    data object ReplaceableSubscriptionNotOnLocalPlay: PurchaseResult

    data object ReplaceableSubscriptionNotOnServer: PurchaseResult

    data object BillingUnavailable: PurchaseResult

    data object BillingDisconnected: PurchaseResult

    data object AlreadyOnLocalPlay: PurchaseResult

    data object AlreadyOnServer: PurchaseResult

    data object AlreadyOnLocalPlayAndOnServer: PurchaseResult

    data object BillingClosed: PurchaseResult
}
