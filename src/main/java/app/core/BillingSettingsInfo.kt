/*
 * Holds a billing user id as a read-only flow plus a copy callback; DEFAULT uses a fixed id and a
 * no-op callback.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class BillingSettingsInfo(
    val billingUserId: StateFlow<String>,
    val onCopyClick: () -> Unit
) {
    companion object {
        val DEFAULT = BillingSettingsInfo(
            MutableStateFlow("1234567890"),
            onCopyClick = {}
        )
    }
}
