package app.core

import app.core.a
import app.core.ny3

data class RateAppSectionInfo(val visible: ny3<Boolean>, val onClick: () -> Unit, val onCloseClick: () -> Unit) {

    companion object {

        /**
         * Both click handlers in the default do nothing.
         */
        val default = RateAppSectionInfo(a(true), {}, {})
    }

}
