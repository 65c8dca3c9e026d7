/*
 * Three purchases screen states: loading, an error with a retry callback, or a loaded list.
 */
package app.core

sealed interface PurchasesUiState {

    data object PurchasesLoadingState : PurchasesUiState

    data class PurchasesErrorState(val onRetryClick: () -> Unit) : PurchasesUiState

    data class PurchasesLoadedState(val purchases: List<PurchaseInfo>) : PurchasesUiState

}
