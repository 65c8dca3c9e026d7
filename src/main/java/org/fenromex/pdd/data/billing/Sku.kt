package org.fenromex.pdd.data.billing

import common.SkuType

/** A product of the older purchase screen: its store id, its place on the screen and its kind. */
data class Sku(val id: String, val type: SkuType, val purchaseType: PurchaseKind) {
    enum class PurchaseKind(private val code: String) {
        InApp("inapp"),
        Subscription("subs");

        /** The store's name of the kind (Play's product type). */
        fun code(): String = code
    }
}
