package common

import android.app.Application
import ru.fenromex.analytics.purchases.BillingImpl
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import app.core.ApiClient

/**
 * The older billing of the process (ExamApp.billing()): the full version for life, sold on Google
 * Play and registered with the billing backend (ApiClient's base URL setting).
 */
object BillingProvider {
    const val FULL_VERSION = "full_version"

    const val WEEK = "full_version_week"
    const val MONTH = "full_version_month"

    /** The full version for life, or as a weekly or monthly subscription (the purchase screen's three). */
    private val products = mapOf(
        FULL_VERSION to listOf(
            PurchaseDescription(FULL_VERSION, PurchaseType.InApp, "buy_exam"),
            PurchaseDescription(WEEK, PurchaseType.Subscription, "buy_exam"),
            PurchaseDescription(MONTH, PurchaseType.Subscription, "buy_exam"),
        ),
    )

    @Volatile
    private var impl: BillingImpl? = null

    fun init(app: Application) {
        if (impl?.app === app) return
        val version = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode
        impl = BillingImpl(app, products, true, ApiClient.defaultBaseUrl, version)
    }

    fun get(): BillingImpl = checkNotNull(impl) { "BillingProvider.init was not called" }

    fun getImpl(): BillingImpl = get()

    fun instance(): BillingImpl = get()
}

/** The older purchase screen's name of the billing (BillingHolder.instance()). */
typealias BillingHolder = BillingProvider
