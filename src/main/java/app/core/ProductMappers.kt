/*
 * Converts billing-library product details into the app's Product model. toProduct maps the
 * top-level fields and hands the one-time price and each subscription offer to the extensions
 * above. The offer mapping in turn converts every pricing phase.
 */
package app.core

import com.android.billingclient.api.ProductDetails

fun ProductDetails.OneTimePurchaseOfferDetails.toPrice() = Product.ProductPrice(
    priceAmountMicros = priceAmountMicros,
    priceCurrencyCode = priceCurrencyCode,
    formattedPrice = formattedPrice,
)

fun ProductDetails.PricingPhase.toPricingPhase() = Product.PricingPhase(
    billingPeriod = billingPeriod,
    priceAmountMicros = priceAmountMicros,
    priceCurrencyCode = priceCurrencyCode,
    formattedPrice = formattedPrice,
)

/**
 * Pricing phases are mapped in list order and wrapped in the app's PricingPhases type.
 */
fun ProductDetails.SubscriptionOfferDetails.toOfferDetails() = Product.OfferDetails(
    basePlanId = basePlanId,
    offerId = offerId,
    offerTags = offerTags,
    offerToken = offerToken,
    pricingPhases = Product.PricingPhases(pricingPhases.pricingPhaseList.map {
        it.toPricingPhase()
    })
)

fun ProductDetails.toProduct(): Product {
    // Only the type strings "inapp" and "subs" are accepted. Any other value throws
    // IllegalArgumentException, so the whole conversion fails. The price stays null when the
    // product has no one-time offer details.
    return Product(
        description = description,
        name = name,
        price = oneTimePurchaseOfferDetails?.toPrice(),
        productId = productId,
        productType = when (productType) {
            "inapp" -> ProductType.InApp
            "subs" -> ProductType.Subscription
            else -> throw IllegalArgumentException("Unknown product type: ${productType}")
        },
        subscriptionOfferDetails = subscriptionOfferDetails?.map { it.toOfferDetails() },
        title = title
    )
}
