package ru.fenromex.analytics.purchases.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.PurchaseError
import com.android.billingclient.api.BillingFlowParams
import common.BillingProvider
import org.fenromex.pdd.data.billing.Sku
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.isEntitlementActive
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode

/**
 * The older purchase screens' state over the older billing (BillingProvider): the products'
 * status, loading, and the purchase events: the billing flow to launch, a product bought, a
 * purchase the backend did not register.
 */
class ProductsViewModel(app: Application) : AndroidViewModel(app) {
    private val billing = BillingProvider.get()

    /** Each product group's status, again whenever the purchases change. */
    val products: LiveData<Map<String, ProductStatus>> = MediatorLiveData<Map<String, ProductStatus>>().apply {
        val update = { _: Any? -> value = billing.getProductsStatus() }
        addSource(billing.inApps, update)
        addSource(billing.subscriptions, update)
    }

    val loading: LiveData<Boolean> = billing.loading

    val buyLaunchEvent = SingleLiveEvent<BillingFlowParams>()

    /** The id of a product that has become active since it was bought here. */
    val buySuccessEvent = SingleLiveEvent<String>()

    val purchaseRegistrationFailEvent: LiveData<PurchaseError> =
        MediatorLiveData<PurchaseError>().apply {
            addSource(billing.purchaseRegistrationFailEvent) { (_, code) -> value = code.toPurchaseError() }
        }

    private var pending: Sku? = null

    private val successObserver = androidx.lifecycle.Observer<Map<String, ProductStatus>> {
        val sku = pending ?: return@Observer
        if (it[BillingProvider.FULL_VERSION]?.isEntitlementActive() == true) {
            pending = null
            buySuccessEvent.value = sku.id
        }
    }

    init {
        products.observeForever(successObserver)
    }

    /** Starts buying [sku] when the store has its details; without them nothing can be bought. */
    fun buy(sku: Sku, from: String) {
        val details = billing.getDetails(sku.id) ?: return
        pending = sku
        buyLaunchEvent.value = BillingFlowParams.newBuilder().setSkuDetails(details).build()
    }

    override fun onCleared() {
        products.removeObserver(successObserver)
    }

    /** The backend's refusal as the app's purchase error; no code means no answer (network). */
    private fun PurchaseErrorCode?.toPurchaseError(): PurchaseError = when (this) {
        null -> PurchaseError.Network
        PurchaseErrorCode.NOTFOUND -> PurchaseError.InvalidProduct
        PurchaseErrorCode.ALREADYOWNED -> PurchaseError.AlreadyOwned
        PurchaseErrorCode.USERNOTFOUND -> PurchaseError.UserNotFound
        PurchaseErrorCode.INTERNALERROR, PurchaseErrorCode.SUCCESS -> PurchaseError.Server
    }
}
