/*
 * Keeps one live list of subscription statuses and one of in-app statuses, each fed by three
 * sources: the local store, network responses and the device purchases reported by the billing
 * lifecycle. Only local-store emissions are posted to a list directly. Network emissions are
 * merged with the current list and device purchases, acknowledged, and saved through the local
 * source. Device-purchase emissions update the local-purchase flags of the current statuses and
 * save them if any changed. A single instance is built by getInstance, and the remaining public
 * members forward to the web or local source.
 */
package ru.fenromex.analytics.purchases.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.billingclient.api.Purchase

import common.Logger

import org.joda.time.DateTime

import ru.fenromex.analytics.purchases.billing.BillingClientLifecycle
import ru.fenromex.analytics.purchases.data.disk.LocalDataSource
import ru.fenromex.analytics.purchases.network.WebDataSource
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * Repository module for handling data operations.
 */
class DataRepository private constructor(
    private val localSource: LocalDataSource,
    private val webSource: WebDataSource,
    private val billingLifecycle: BillingClientLifecycle
) {
    // MediatorLiveData can observe other LiveData objects and react on their emissions.
    private val subscriptionStatuses = MediatorLiveData<List<SubscriptionStatus>>()
    /**
     * Read synchronously through value by the merge and flag handlers, so it holds whatever the
     * last applied local emission was; postValue applies later on the main thread, so a read right
     * after a post can still see the older list.
     */
    private val inAppStatuses = MediatorLiveData<List<InAppStatus>>()

    private fun handleLocalSubscriptions(subscriptionsStatuses: List<SubscriptionStatus>?) {
        Logger.getInstance().d(TAG, "Subscriptions updated: ${subscriptionsStatuses?.size}")
        // This is the only write to the subscription list: web and billing emissions reach it only
        // after being saved through the local source.
        this.subscriptionStatuses.postValue(subscriptionsStatuses)
    }

    private fun handleWebSubscriptions(subscriptions: List<SubscriptionStatus>?) {
        applyNetworkPurchases(subscriptions, PurchaseType.Subscription)
    }

    /**
     * Syncs the local purchase flags of the current subscriptions with the device purchases
     * and saves them if anything changed.
     */
    private fun handleSubscriptionPurchases(purchases: List<Purchase>?) {
        // Nothing happens until the first local list has been applied, because value is null
        // before then; the current status objects are modified in place and the same list is
        // saved.
        val oldSubscriptions = subscriptionStatuses.value
        if (oldSubscriptions != null) {
            // Saved only when at least one flag actually flipped, so repeated identical device
            // emissions cause no writes.
            if (updateLocalPurchaseFlags(oldSubscriptions, purchases)) {
                localSource.updateSubscriptions(oldSubscriptions)
            }
        }
    }

    private fun handleLocalInApps(inAppStatuses: List<InAppStatus>?) {
        Logger.getInstance().d(TAG, "In-apps updated: ${inAppStatuses?.size}")
        this.inAppStatuses.postValue(inAppStatuses)
    }

    private fun handleWebInApps(inApps: List<InAppStatus>?) {
        applyNetworkPurchases(inApps, PurchaseType.InApp)
    }

    private fun handleInAppPurchases(purchases: List<Purchase>?) {
        // Same rule as for subscriptions: no-op while no local in-app list has been applied yet.
        val oldInApps = inAppStatuses.value
        if (oldInApps != null) {
            if (updateLocalPurchaseFlags(oldInApps, purchases)) {
                localSource.updateInApps(oldInApps)
            }
        }
    }

    /**
     * Empty observer: it only makes the sources of the mediator start working.
     */
    private fun observeInApps(inApps: List<InAppStatus>?) {
        Logger.getInstance()
            .d(TAG, "inApps observe: do nothing. Observer only for sources observers start working.")
    }

    /**
     * Empty observer: it only makes the sources of the mediator start working.
     */
    private fun observeSubscriptions(subscriptions: List<SubscriptionStatus>?) {
        Logger.getInstance()
            .d(TAG, "subscriptions observe: do nothing. Observer only for sources observers start working.")
    }

    /**
     * Requests purchase registration on backend.
     */
    fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        price: Float?,
        currency: String?,
        userId: String,
        deviceId: String,
        appVersion: Long,
        sessionId: Long,
        eventFrom: String,
        appsflyerId: String?,
        advertisingId: String?,
        applicationId: String,
        store: Store
    ) {
        // All fields are forwarded unchanged; this method does no validation or local bookkeeping
        // of its own.
        webSource.registerPurchase(sku, purchaseToken, purchaseType, price, currency, userId, deviceId, appVersion, sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store)
    }

    /**
     * Marks a status as local purchase if some device purchase contains its [sku]; the token is
     * then taken from that device purchase. The token is only written when the flag changes.
     * Return true if any status was changed.
     */
    private fun updateLocalPurchaseFlags(
        oldStatuses: List<PurchaseStatus>?,
        purchases: List<Purchase>?
    ): Boolean {
        // Example: a status with sku "a", token "t1" and flag false, and a device purchase whose
        // skus contain "a" with token "t2", ends with flag true and token "t2", and the method
        // returns true.
        var hasChanges = false

        if (oldStatuses != null) {
            for (oldStatus in oldStatuses) {
                // If the flag does not flip, this token is never written back, so a token change
                // alone on an already-local status is ignored.
                var purchaseToken = oldStatus.purchaseToken

                var hasNewPurchase = false
                // With null purchases the loop is skipped, so every status currently flagged local
                // is reset to false.
                purchases?.let {
                    for (purchase in it) {
                        if (purchase.skus.contains(oldStatus.sku)) {
                            hasNewPurchase = true
                            // When several device purchases contain the sku, the token of the last
                            // one in the list wins.
                            purchaseToken = purchase.purchaseToken
                        }
                    }
                }

                if (oldStatus.isLocalPurchase != hasNewPurchase) {
                    oldStatus.isLocalPurchase = hasNewPurchase
                    oldStatus.purchaseToken = purchaseToken
                    hasChanges = true
                }
            }
        }

        return hasChanges
    }

    /**
     * Merges purchases received from the network with the current and device purchases,
     * acknowledges the received ones and saves the result locally.
     * Contract: purchaseType - type of [newPurchases] source.
     */
    private fun applyNetworkPurchases(newPurchases: List<PurchaseStatus>?, purchaseType: PurchaseType) {
        Logger.getInstance().e(TAG, "updatePurchasesFromNetwork: " + purchaseType.name)
        // The purchase type selects both the current list and the matching device list, so both
        // sides of the merge come from the same kind of purchase.
        val oldPurchases = when (purchaseType) {
            PurchaseType.Subscription  -> subscriptionStatuses.value
            PurchaseType.InApp -> inAppStatuses.value
        }
        val devicePurchases = when (purchaseType) {
            PurchaseType.Subscription  -> billingLifecycle.subscriptionPurchases.value
            PurchaseType.InApp -> billingLifecycle.inAppPurchases.value
        }

        // Also updates the flags and tokens of the network statuses in place, before they are
        // acknowledged below.
        val mergedPurchases = mergePurchases(oldPurchases, newPurchases, devicePurchases)

        // Only statuses that came from the network are acknowledged; old statuses kept by the
        // merge are not acknowledged again.
        newPurchases?.let { acknowledgePurchases(it) }

        when (purchaseType) {
            // The cast holds because the merged list only contains the network and current
            // statuses selected for this same purchase type.
            PurchaseType.Subscription  -> localSource.updateSubscriptions(mergedPurchases as List<SubscriptionStatus>)
            PurchaseType.InApp -> localSource.updateInApps(mergedPurchases as List<InAppStatus>)
        }
    }

    /**
     * Построение объединения двух списков покупок. Это нужно для того, чтобы
     * учесть покупки зарегистрированные локально, но еще не пришедшие с сервера.
     *
     * @param oldPurchases - текущие покупки
     * @param newPurchases - все покупки, которые пришли с сервера
     * @param devicePurchases - покупки, полученные с девайса
     * @return список покупок, который нужно сохранить в базу данных
     */
    private fun mergePurchases(
        oldPurchases: List<PurchaseStatus>?,
        newPurchases: List<PurchaseStatus>?,
        devicePurchases: List<Purchase>?
    ): List<PurchaseStatus> {
        // Example: current [X owned, local, token t], device has X with token t, network returns
        // [] → result [X]; if the network returns X too, only the network X is kept.
        val result = mutableListOf<PurchaseStatus>()

        if (devicePurchases != null) {
            // Runs before the network statuses are added, so they carry device tokens and local
            // flags when saved.
            updateLocalPurchaseFlags(newPurchases, devicePurchases)
        }

        if (null != newPurchases) {
            result += newPurchases
        }

        // Without device purchases or a current list, only the network statuses are kept.
        if (null != devicePurchases && null != oldPurchases) {
            for (os in oldPurchases) {
                if (os.alreadyOwned && os.isLocalPurchase) {
                    for (dp in devicePurchases) {
                        if (dp.skus.contains(os.sku) && dp.purchaseToken == os.purchaseToken) {
                            var add = true
                            newPurchases?.let {
                                for (ns in it) {
                                    if (ns.sku == os.sku) {
                                        // нашли в списке с сервера - не добавлаем
                                        add = false
                                    }
                                }
                            }
                            if (add) {
                                result += os
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Forwards unchanged to the web source; its failures are exposed through
     * transferPurchaseFailEvent.
     */
    fun transferSubscription(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        userId: String
    ) {
        webSource.postTransferPurchaseSync(
            sku,
            purchaseToken,
            purchaseType,
            userId
        )
    }

    /**
     * Подтверждает покупки Google (и покупки без магазина),
     * для Тинькофф и Apple подтверждение пропускается.
     */
    private fun acknowledgePurchases(purchases: List<PurchaseStatus>) {
        // Statuses without a token are skipped; Google or store-less ones are acknowledged and the
        // wall-clock duration of the call is logged; Tinkoff and Apple are only logged; any other
        // store is passed over silently.
        for (it in purchases) {
            it.purchaseToken?.let { token ->
                if (it.store == null || it.store == Store.Google) {
                    val startMillis = DateTime.now().millis
                    billingLifecycle.acknowledgePurchase(token)
                    Logger.getInstance().e(
                        TAG,
                        "acknowledgePurchase costs " + (DateTime.now().millis - startMillis) + " millis"
                    )
                } else if (it.store == Store.Tinkoff || it.store == Store.Apple) {
                    Logger.getInstance().e(TAG, "skip purchase acknowledge for store " + it.store)
                }
            }
        }
    }

    /**
     * Returns the mediator itself, not a read-only view, so callers observe the same instance that
     * the handlers above update.
     */
    val inApps: MediatorLiveData<List<InAppStatus>>
        get() = inAppStatuses

    val subscriptions: MediatorLiveData<List<SubscriptionStatus>>
        get() = subscriptionStatuses

    /**
     * These failure events are the web source's own objects, passed through so callers need not
     * hold the web source.
     */
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = webSource.getPurchasesFailEvent

    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = webSource.transferPurchaseFailEvent

    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = webSource.purchaseRegistrationFailEvent

    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = webSource.cancelSubscriptionFailEvent

    val loading: LiveData<Boolean>
        get() = webSource.loading

    /**
     * Results arriving on the web source's subscription or in-app lists are handled by the
     * observers registered in init.
     */
    fun fetchSubscriptions(userId: String) = webSource.updatePurchasesStatus(userId)

    fun cancelSubscription(
        purchaseToken: String,
        userId: String
    ) = webSource.postCancelSubscriptionSync(purchaseToken, userId)

    fun deleteLocalUserData() = localSource.deleteLocalUserData()

    /**
     * Вернуть список всех покупок из локальной базы.
     */
    fun getLocalPurchases(): List<PurchaseStatus> {
        // Reads the local source's lists directly, not the mediators, so the result can be ahead
        // of what has been posted to them; subscriptions come first, a null list adds nothing, and
        // a read-only copy is returned.
        val result = mutableListOf<PurchaseStatus>()

        val subscriptionList = localSource.subscriptions.value
        subscriptionList?.let { result += it }
        val inAppsList = localSource.inApps.value
        inAppsList?.let { result += it }

        return result.toList()
    }

    fun registerInstanceId(instanceId: String) = webSource.postRegisterInstanceId(instanceId)

    fun unregisterInstanceId(instanceId: String) = webSource.postUnregisterInstanceId(instanceId)

    /**
     * Sources are added before the observers; a mediator only listens to its sources while it has
     * an active observer, so the handlers run only while the process lifecycle owner is at least
     * started.
     */
    init {
        // Observe subscriptions data
        subscriptionStatuses.addSource(localSource.subscriptions) { handleLocalSubscriptions(it) }
        subscriptionStatuses.addSource(webSource.subscriptions) { handleWebSubscriptions(it) }
        subscriptionStatuses.addSource(billingLifecycle.subscriptionPurchases) {
            handleSubscriptionPurchases(it)
        }
        // Observe InApps data
        inAppStatuses.addSource(localSource.inApps) { handleLocalInApps(it) }
        inAppStatuses.addSource(webSource.inApps) { handleWebInApps(it) }
        inAppStatuses.addSource(billingLifecycle.inAppPurchases) { handleInAppPurchases(it) }

        // observe must be called on the main thread, so the first getInstance call has to happen
        // there.
        inAppStatuses.observe(ProcessLifecycleOwner.get()) { observeInApps(it) }
        subscriptionStatuses.observe(
            ProcessLifecycleOwner.get(),
            Observer { observeSubscriptions(it) })
    }

    companion object {
        private const val TAG = "Repository"

        /**
         * Volatile so a fully built instance written inside the lock is seen by threads taking the
         * unlocked fast path.
         */
        @Volatile
        private var instance: DataRepository? = null

        /**
         * The arguments are used only on the first successful call; later calls return the
         * existing instance and ignore them.
         */
        fun getInstance(
            localDataSource: LocalDataSource,
            webDataSource: WebDataSource,
            billingClientLifecycle: BillingClientLifecycle
        ): DataRepository =
            instance ?: synchronized(this) {
                instance ?: DataRepository(
                    localDataSource,
                    webDataSource, billingClientLifecycle
                ).also { instance = it }
            }
    }
}
