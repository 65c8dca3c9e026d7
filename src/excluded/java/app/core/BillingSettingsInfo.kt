package app.core

import app.core.ny3
import app.core.py3

data class BillingSettingsInfo(
    val billingUserId: ny3,
    val onCopyClick: () -> Unit
) {
    companion object {
        /**
         * Default instance with a fixed ID; copying does nothing.
         */
        val DEFAULT = BillingSettingsInfo(
            py3.a("1234567890"),
            onCopyClick = {}
        )
    }
}
