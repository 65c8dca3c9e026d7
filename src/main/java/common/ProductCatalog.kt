package common

import o.PurchaseState

/** The older products: whether the full version is bought, and a product's name for analytics. */
object ProductCatalog {
    fun isPurchased(): Boolean = PurchaseState.checkPurchased()

    fun skuName(sku: String): String = SkuRepository.findSku(sku).type.name.lowercase()
}
