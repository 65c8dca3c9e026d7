/*
 * Each function is a thin wrapper that fixes an event name and builds the parameter map. It then
 * hands both to Analytics.event, so nothing is logged before Analytics.init().
 */
package common

/** The older screens' feature events (also Analytics.AnalyticsEvents), sent as Analytics events. */
object AnalyticsEvents {
    fun trackExpressOpen() = Analytics.event("express_open")
    fun trackExamStart(screen: String) = Analytics.event("exam_start", mapOf("screen" to screen))
    fun logPddChangesShown() = Analytics.event("pdd_changes_shown")
    fun logPddChangesClosed() = Analytics.event("pdd_changes_closed")
    fun logPddScreenShown() = Analytics.event("pdd_screen_shown")
    fun logFinesClick() = Analytics.event("fines_click")
    fun logBuyScreenEvent(from: String) = Analytics.event("buy_screen", mapOf("from" to from))
    /**
     * The screen's name goes under "from" and the SKU type under "type", the same keys
     * logPurchaseClick and logPurchaseSuccess use.
     */
    fun logSkuSelected(from: String, skuType: String) = Analytics.event("sku_selected", mapOf("from" to from, "type" to skuType))
    fun logPurchaseClick(screenName: String, skuType: String) =
        Analytics.event("purchase_click", mapOf("from" to screenName, "type" to skuType))
    /**
     * The billing response code is logged as given, with no mapping.
     */
    fun logBuyLaunch(responseCode: Int, from: String) = Analytics.event("buy_launch", mapOf("code" to responseCode, "from" to from))
    fun logPurchaseSuccess(from: String, sku: String, skuType: String) =
        Analytics.event("purchase_success", mapOf("from" to from, "sku" to sku, "type" to skuType))
    fun trackInstallOfferShown() = Analytics.event("install_offer_shown")
    fun trackInstallOfferClick() = Analytics.event("install_offer_click")
    fun trackDpsLinkClick() = Analytics.event("dps_link_click")
}
