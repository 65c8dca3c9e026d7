/*
 * Implements Analytics by writing each event's arguments to the debug log through AppLogger.d, and
 * sends nothing anywhere else; getSessionId returns 0 rather than null.
 */
package app.core

class BillingAnalytics : Analytics {
    override fun getSessionId(): Long? = 0

    override fun updateProducts(tag: String, product: String, params: BillingProductParams?) {
        AppLogger.d("Billing Analytics updateProducts: $tag, $product, $params")
    }

    /**
     * A null detail is written into the message as the text null.
     */
    override fun logBuyError(tag: String, error: PurchaseResult, purchase: BillingProductParams, userId: String, detail: String?) {
        AppLogger.d("Billing Analytics logBuyError: $tag, $error, $purchase, $userId, $detail")
    }

    override fun logUnexpectedProduct(tag: String, purchase: ProductPurchase) {
        AppLogger.d("Billing Analytics logUnexpectedProduct: $tag, $purchase")
    }

}
