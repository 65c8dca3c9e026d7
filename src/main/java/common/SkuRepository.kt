package common

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.SkuDetails
import org.fenromex.pdd.data.billing.Sku
import ru.fenromex.analytics.purchases.ui.ProductsViewModel

/** The places on the older purchase screen. */
enum class SkuType { ONE_TIME, WEEK, MONTH }

/** The older purchase screen's products (BillingProvider's full version) and their store details. */
object SkuRepository {
    private val skus = listOf(
        Sku(BillingProvider.FULL_VERSION, SkuType.ONE_TIME, Sku.PurchaseKind.InApp),
        Sku(BillingProvider.WEEK, SkuType.WEEK, Sku.PurchaseKind.Subscription),
        Sku(BillingProvider.MONTH, SkuType.MONTH, Sku.PurchaseKind.Subscription),
    )

    /**
     * The products by place: the prices shown, and those of the price experiment (the same
     * products here, no experiment runs in this version).
     */
    fun getSkuMaps(ctx: Context): Pair<Map<SkuType, Sku>, Map<SkuType, Sku>> {
        val byType = skus.associateBy { it.type }
        return byType to byType
    }

    fun findSku(id: String): Sku = skus.first { it.id == id }

    /** The store's details (price) once the billing loaded them, else null. */
    fun detailsOfSku(sku: Sku): SkuDetails? = BillingProvider.get().getDetails(sku.id)

    fun purchase(activity: Activity, sku: Sku, viewModel: ProductsViewModel, from: String) {
        viewModel.buy(sku, from)
    }
}
