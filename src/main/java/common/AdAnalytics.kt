package common

import android.content.Context
import com.appsflyer.AppsFlyerLib
import org.fenromex.pdd.data.billing.Sku
import com.google.android.gms.ads.MobileAds

/** Purchases reported for ad attribution (AppsFlyer). */
object AdAnalytics {
    fun send(ctx: Context, skuName: String) =
        AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", mapOf("af_content_id" to skuName))

    fun logPurchase(context: Context, sku: Sku) = send(context, sku.id)

    /** Sets the ads' SDK up before a screen loads its banner (again when the app did already). */
    fun init(ctx: Context) = MobileAds.initialize(ctx) { }
}
