package app.core

internal sealed interface PurchasesUiState {

    data object Loading : PurchasesUiState

    /**
     * Holds the retry action, so the error UI needs nothing else.
     */
    data class Error(val onRetryClick: () -> Unit) : PurchasesUiState

    data class Loaded(val purchases: List<Any?>) : PurchasesUiState

}
