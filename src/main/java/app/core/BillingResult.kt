/*
 * A closed set of billing outcomes that also count as a BaseResult. Only RegistrationErrors
 * carries data, a per-product map of PurchaseError; every other case is a fixed state.
 */
package app.core

sealed interface BillingResult: BaseResult {

    /**
     * Maps each product ID to the reason its registration failed.
     */
    data class RegistrationErrors(val productIdToErrorMap: Map<String, PurchaseError>) : BillingResult



    /**
     * Data objects are singletons, so a caller can match these cases with is or == in a when, and
     * that when can be exhaustive because the interface is sealed.
     */
    data object BillingUnavailableError : BillingResult

    data object BillingDisconnected : BillingResult

    data object ServiceUnavailableError : BillingResult
    data object InternalPlayError : BillingResult
    data object ServiceDisconnectedError : BillingResult


    data object  ProductDetailsFeatureNotSupported: BillingResult

    data object NetworkError : BillingResult

    data object BillingClosed : BillingResult
}
