/*
 * Connects the app's product catalogue to the Play billing client and a purchase repository, and
 * serves as this library's billing entry point. SKU lists for each purchase type are built once
 * from `products`. The Google-store subsets configure the shared `BillingClientLifecycle`, which
 * is attached to the process lifecycle. Each purchase update from the billing client is split by
 * type and posted back to it, then reconciled against locally stored purchases: new tokens are
 * registered with the backend, otherwise subscription status is fetched again. Status LiveData and
 * failure events are taken from the singleton `DataRepository`, and the mutable `userId` is sent
 * with each backend call.
 */
package ru.fenromex.analytics.purchases

import android.app.Activity
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import app.core.AppUtils
import common.Analytics2
import util.DeviceIds

import ru.fenromex.analytics.purchases.billing.BillingClientLifecycle
import ru.fenromex.analytics.purchases.data.DataRepository
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.data.disk.LocalDataSource
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent
import ru.fenromex.analytics.purchases.network.WebDataSource
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.network.server.FakeServerFunctions
import ru.fenromex.analytics.purchases.network.server.ServerFunctions

class BillingImpl(
    val app: Application,
    override val products: Map<String, List<PurchaseDescription>>,
    override var canSyncPurchases: Boolean,
    override val backendUrl: String,
    override val appVersion: Long,
    override val appsflyerId: String? = null,
    override var advertisingId: String? = null,
    override var userId: String = AppUtils.getClientId(app.applicationContext),
    override val deviceId: String = DeviceIds.getDeviceId(app.applicationContext)
) : IBillingInternal {

    private val packageName: String = app.applicationContext.packageName

    /**
     * Every subscription SKU from every product and every store. `isSubscription` and
     * `getPurchaseType` check against this list, so a SKU missing here cannot be registered.
     */
    private val subscriptionSkus: List<String> = products.values.flatMap { purchaseDescriptionList ->
            purchaseDescriptionList
                .filter { purchaseDescription ->
                    purchaseDescription.type == PurchaseType.Subscription
                }
                .map { purchaseDescription ->
                    purchaseDescription.sku
                }
        }

    /**
     * Only the Google-store subscription SKUs, passed to the billing client so it queries details
     * for these alone.
     */
    private val googleSubscriptionSkus = products.values.flatMap { purchaseDescriptionList ->
            purchaseDescriptionList
                .filter { purchaseDescription ->
                    purchaseDescription.type == PurchaseType.Subscription
                            && purchaseDescription.store == Store.Google
                }
                .map { purchaseDescription ->
                    purchaseDescription.sku
                }
        }

    private val inAppSkus: List<String> = products.values.flatMap { purchaseDescriptionList ->
            purchaseDescriptionList
                .filter { purchaseDescription ->
                    purchaseDescription.type == PurchaseType.InApp
                }
                .map { purchaseDescription ->
                    purchaseDescription.sku
                }
        }

    private val googleInAppSkus = products.values.flatMap { purchaseDescriptionList ->
        purchaseDescriptionList
            .filter { purchaseDescription ->
                purchaseDescription.type == PurchaseType.InApp
                        && purchaseDescription.store == Store.Google
            }
            .map { purchaseDescription ->
                purchaseDescription.sku
            }
    }

    private val executors = AppExecutors()

    private val database = AppDatabase.getInstance(app)

    /**
     * Must be initialised before the LiveData fields below, because property initialisers run in
     * order and `getDataRepository()` passes this instance to the repository.
     */
    private val billingClientLifecycle =
        BillingClientLifecycle.getInstance(
            app,
            googleSubscriptionSkus, googleInAppSkus
        )

    override val subscriptions: MediatorLiveData<List<SubscriptionStatus>> =
        getDataRepository().subscriptions
    override val inApps: MediatorLiveData<List<InAppStatus>> =
        getDataRepository().inApps
    override val loading: LiveData<Boolean> = getDataRepository().loading
    override val getPurchasesFailEvent = getDataRepository().getPurchasesFailEvent
    override val purchaseRegistrationFailEvent = getDataRepository().purchaseRegistrationFailEvent
    override val transferPurchaseFailEvent = getDataRepository().transferPurchaseFailEvent
    override val cancelSubscriptionFailEvent = getDataRepository().cancelSubscriptionFailEvent

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(billingClientLifecycle)
        /**
         *  When purchases are updated, register google purchase if new one and update only if
         *  repeated
         */
        billingClientLifecycle.purchaseUpdateEvent.observe(ProcessLifecycleOwner.get()) {
            // A purchase counts as a subscription if any of its SKUs is a known subscription SKU.
            // A mixed purchase can therefore land in both lists.
            val purchaseSubscriptions =
                it.filter { can ->
                    can.skus.any(this::isSubscription)
                }
            // Builds a log-only summary of the subscription purchases' SKUs. It falls back to
            // "empty" when none were found.
            val subString = purchaseSubscriptions.map { can -> can.skus.reduce { can1, can2 -> can1 + can2 + ", " } }
                .reduceOrNull { can1, can2 -> can1 + can2 + "; " }
                ?: "empty"
            AppUtils.getLogger().e(TAG, "purchaseUpdateEvent: subscriptions post $subString")
            val purchaseInApps =
                it.filter { can ->
                    can.skus.any(this::isInApp)
                }
            val inAppsString = purchaseInApps.map { can -> can.skus.reduce { can1, can2 -> can1 + can2 + ", " } }
                .reduceOrNull { can1, can2 -> can1 + can2 + "; " }
                ?: "empty"
            AppUtils.getLogger().e(TAG, "purchaseUpdateEvent: inApps post $inAppsString")
            // `postValue` updates the lists asynchronously on the main thread, so
            // `getOnDevicePurchases` may still see the old values right after this runs.
            billingClientLifecycle.subscriptionPurchases.postValue(purchaseSubscriptions)
            billingClientLifecycle.inAppPurchases.postValue(purchaseInApps)
            reconcilePurchases(it)
        }
    }

    private fun getLocalDataSource(): LocalDataSource =
        LocalDataSource.getInstance(executors, database)

    /**
     * Repository and data sources are obtained through their `getInstance` factories on every call
     * rather than stored in fields.
     */
    private fun getDataRepository(): DataRepository {
        return DataRepository.getInstance(
            getLocalDataSource(),
            getWebDataSource(),
            billingClientLifecycle
        )
    }

    override fun cancelSubscription(purchaseToken: String) {
        getDataRepository().cancelSubscription(purchaseToken, userId)
    }

    /**
     * `userId` is changed before the local data is cleared and the sync runs, so purchases
     * registered during the sync carry the new id.
     */
    override fun changeUser(newUserId: String) {
        AppUtils.getLogger().d(TAG, "changeUser: from $userId to $newUserId")
        userId = newUserId
        getDataRepository().deleteLocalUserData()
        syncPurchases()
    }

    /**
     * Chosen anew on every call from `Constants.USE_FAKE_SERVER`. `setBaseUrl` therefore affects
     * whichever implementation is active at that moment.
     */
    private fun getServerFunctions(): ServerFunctions {
        return if (Constants.USE_FAKE_SERVER) {
            FakeServerFunctions.getInstance()
        } else {
            ServerFunctions.Companion.getInstance(backendUrl)
        }
    }

    private fun getWebDataSource(): WebDataSource {
        return WebDataSource.getInstance(executors, getServerFunctions())
    }

    private fun isInApp(sku: String) = inAppSkus.contains(sku)

    override fun isSubscription(sku: String) = subscriptionSkus.contains(sku)

    override fun getDetails(sku: String): SkuDetails? {
        return billingClientLifecycle.skusWithSkuDetails.value?.get(sku)
    }

    /**
     * Returns null until the subscription list has been posted at least once, even if in-app
     * purchases are already known. A missing in-app list counts as empty.
     */
    override fun getOnDevicePurchases(): List<Purchase>? {
        val purchasesSubscr = billingClientLifecycle.subscriptionPurchases.value
        val purchasesInApp = billingClientLifecycle.inAppPurchases.value
        if (purchasesSubscr != null) {
            return purchasesSubscr + (purchasesInApp ?: listOf())
        }
        return null
    }

    /**
     * Keeps the iteration order of `products`. For each product it gathers, per description, the
     * first status with that SKU whose entitlement is active. Descriptions of any other type are
     * ignored. A product with nothing active still gets an entry with two empty lists.
     */
    override fun getProductsStatus(): Map<String, ProductStatus> {
        val result = LinkedHashMap<String, ProductStatus>(products.size)
        for ((productId, values) in products) {
            val status = ProductStatus(mutableListOf(), mutableListOf())
            for (value in values) {
                when (value.type) {
                    PurchaseType.Subscription -> {
                        subscriptions.value
                            ?.firstOrNull { it.sku == value.sku && it.isEntitlementActive }
                            ?.let { status.subscriptions.add(it) }
                    }
                    PurchaseType.InApp -> {
                        inApps.value
                            ?.firstOrNull { it.sku == value.sku && it.isEntitlementActive }
                            ?.let { status.inApps.add(it) }
                    }
                    else -> Unit
                }
            }
            result[productId] = status
        }
        return result
    }

    /**
     * Subscription is checked first, so a SKU listed under both types is treated as a
     * subscription. A SKU in neither list throws `IllegalStateException`.
     */
    override fun getPurchaseType(sku: String) =
        when {
            isSubscription(sku) -> PurchaseType.Subscription
            isInApp(sku) -> PurchaseType.InApp
            else -> throw IllegalStateException("Can not define type for SKU $sku")
        }

    private fun registerPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Uses the purchase's first SKU that this catalogue knows. For example, skus ["promo",
            // "premium_month"] registers "premium_month" if only that one is configured.
            val sku = purchase.skus.firstOrNull { isSubscription(it) || isInApp(it) }
            if (sku != null) {
                val purchaseToken = purchase.purchaseToken
                AppUtils.getLogger().d(TAG, "Register purchase with sku: $sku, token: $purchaseToken")
                registerPurchase(
                    sku,
                    purchaseToken,
                    getPurchaseType(sku),
                    "TODO",
                    Store.Google
                )
            } else {
                // A purchase with no known SKU is reported, and the loop ends without processing
                // the purchases after it.
                AppUtils.reportUnknownPurchase(purchase)
                return
            }
        }
    }

    /**
     * Compares purchase tokens with locally stored purchases. For example, if the device holds
     * tokens A and B and local storage holds A, only B is registered. If the device holds only A,
     * nothing is registered and subscriptions are fetched from the server for the current user.
     * Nothing happens while `canSyncPurchases` is false.
     */
    private fun reconcilePurchases(allPurchases: List<Purchase>) {
        if (!canSyncPurchases) {
            AppUtils.getLogger().e(TAG, "suppress purchases sync")
            return
        }
        val localPurchases = getDataRepository().getLocalPurchases()
        val nonRegPurchases = allPurchases
            .filter {
                !localPurchases.map { can -> can.purchaseToken }.contains(it.purchaseToken)
            }
        if (nonRegPurchases.isEmpty()) {
            AppUtils.getLogger().d(TAG, "purchaseUpdateEvent: update purchases")
            getDataRepository().fetchSubscriptions(userId)
        } else {
            registerPurchases(nonRegPurchases)
        }
    }

    override fun inApps(): List<InAppStatus> {
        val inApps = inApps.value
        return inApps ?: listOf()
    }

    /**
     * Reads the repository's current values. It answers false until the lists are loaded, or when
     * no status for the SKU has an active entitlement.
     */
    override fun isEntitlementActive(sku: String, purchaseType: PurchaseType) =
        when (purchaseType) {
            PurchaseType.Subscription ->
                getDataRepository().subscriptions.value?.any { it.sku == sku && it.isEntitlementActive }
                    ?: false
            PurchaseType.InApp ->
                getDataRepository().inApps.value?.any { it.sku == sku && it.isEntitlementActive }
                    ?: false
        }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) =
        billingClientLifecycle.launchBillingFlow(activity, params)

    /**
     * Requires SKU details for `sku` to be loaded already: if `getDetails` returns null, `!!`
     * throws NullPointerException. The price is converted from micros to currency units, so
     * priceAmountMicros 4990000 becomes 4.99.
     */
    override fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        eventFrom: String,
        store: Store
    ) {
        getDetails(sku)!!.run {
            getDataRepository()
                .registerPurchase(
                    sku,
                    purchaseToken,
                    purchaseType,
                    (priceAmountMicros / 1000000.0).toFloat(),
                    priceCurrencyCode,
                    userId,
                    deviceId,
                    appVersion,
                    Analytics2.getInstance().getSessionId(),
                    eventFrom,
                    appsflyerId,
                    advertisingId,
                    packageName,
                    store
                )
        }
    }

    override fun setBaseUrl(url: String) {
        getServerFunctions().setBaseUrl(url)
    }

    override fun subscriptions(): List<SubscriptionStatus> {
        val subscriptions = subscriptions.value
        return subscriptions ?: listOf()
    }

    /**
     * Reconciles against the billing client's `purchases` instead of waiting for a purchase update
     * event. It is also called by `changeUser`.
     */
    override fun syncPurchases() {
        reconcilePurchases(billingClientLifecycle.purchases)
    }

    companion object {
        const val TAG = "Billing"
    }
}
