/*
 * Stands in for Google Play inside the billing library's own package, answering every call
 * synchronously except a purchase. Connection, feature checks, owned-purchase queries and
 * acknowledgements always succeed; product queries return one lifetime product built from JSON.
 * launchBillingFlow answers with launchCode and, only when that is OK, reports updateCode and the
 * set purchases to the listener from another thread about 100 ms later. Calls outside this set
 * throw.
 */
package com.android.billingclient.api

import android.app.Activity

/**
 * Plays Google Play's side of the billing client for a test: connected, one in-app product, and
 * the answers to a purchase that the test sets. In the library's package for ProductDetails'
 * constructor.
 */
class PlayClientDouble(private val listener: PurchasesUpdatedListener) : BillingClient() {
    /** What launchBillingFlow answers. */
    var launchCode = BillingClient.BillingResponseCode.OK

    /** What Play then reports through onPurchasesUpdated, with the purchases. */
    var updateCode = BillingClient.BillingResponseCode.OK
    /**
     * Delivered to onPurchasesUpdated after a launched flow; build entries with purchase().
     */
    var purchases: List<Purchase> = emptyList()

    /**
     * Every answer is a BillingResult carrying only a response code, with no debug message.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    override fun getConnectionState() = BillingClient.ConnectionState.CONNECTED
    override fun isReady() = true
    override fun isFeatureSupported(feature: String) = result(BillingClient.BillingResponseCode.OK)
    override fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK))
    override fun endConnection() {}

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // The same single lifetime product is returned whatever products were asked for.
        listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), listOf(ProductDetails(LIFETIME)))
    }

    /**
     * A launched flow reports its outcome a moment later, as Play does once the user is done.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // A failed launch returns its code and never calls onPurchasesUpdated, as no flow was
        // shown.
        if (launchCode == BillingClient.BillingResponseCode.OK) {
            // The update comes from a new thread after 100 ms, after launchBillingFlow has
            // returned, so a test must wait for it rather than read the result at once.
            Thread {
                Thread.sleep(100)
                // toMutableList hands the listener its own list, taken when the update is sent.
                listener.onPurchasesUpdated(result(updateCode), purchases.toMutableList())
            }.start()
        }
        return result(launchCode)
    }

    /**
     * No earlier purchases are ever owned, so restoring finds nothing.
     */
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), emptyList())
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.OK))

    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unused()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unused()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unused()
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = unused()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = unused()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = unused()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = unused()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = unused()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = unused()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = unused()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = unused()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unused()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = unused()

    /**
     * Any call the app is not expected to make fails loudly with IllegalStateException.
     */
    private fun unused(): Nothing = error("not used by the app")

    companion object {
        // The product id used both in the served product and by tests building purchases for it.
        const val LIFETIME_ID = "full_version.price_v2.no_sale"
        // Raw JSON read by ProductDetails' constructor; priceAmountMicros is the price in
        // millionths, matching the formatted 19,99 zł.
        private const val LIFETIME = """{"productId":"$LIFETIME_ID","type":"inapp","title":"Lifetime","name":"Lifetime",
            "description":"Lifetime premium","skuDetailsToken":"token","oneTimePurchaseOfferDetails":
            {"priceAmountMicros":19990000,"priceCurrencyCode":"PLN","formattedPrice":"19,99 zł"}}"""

        // An unacknowledged purchase of the given product and token; the signature is a fixed
        // string that this double never checks.
        fun purchase(productId: String, token: String) = Purchase(
            """{"productId":"$productId","purchaseToken":"$token","purchaseState":1,"purchaseTime":1,"acknowledged":false}""",
            "signature",
        )
    }
}
