package common

import android.content.Context
import com.appsflyer.AppsFlyerLib
import org.fenromex.pdd.data.billing.Sku

/** Purchases reported for ad attribution (AppsFlyer). */
object AdAnalytics {
    fun send(ctx: Context, skuName: String) =
        AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", mapOf("af_content_id" to skuName))

    fun logPurchase(context: Context, sku: Sku) = send(context, sku.id)
}
