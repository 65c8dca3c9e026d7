package app.core

import app.core.k61
import app.core.py3

data class TooMuchClicksSectionInfo(
    val visible: k61<Boolean>,
    val onDismiss: () -> Unit
) {
    /**
     * DEFAULT passes true for visible and a dismiss handler that does nothing.
     */
    companion object {
        val DEFAULT = TooMuchClicksSectionInfo(
            visible = py3.a(true),
            onDismiss = {}
        )
    }
}
