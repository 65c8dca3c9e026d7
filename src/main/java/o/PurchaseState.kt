package o

import common.BillingProvider
import ru.fenromex.analytics.purchases.data.isEntitlementActive

/** The older premium check: the full version is bought (an active entitlement in the older billing). */
object PurchaseState {
    fun checkPurchased(): Boolean =
        runCatching { BillingProvider.get().getProductsStatus()[BillingProvider.FULL_VERSION]?.isEntitlementActive() }
            .getOrNull() ?: false
}
