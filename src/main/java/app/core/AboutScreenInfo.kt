/*
 * Carries a start-click callback taking a nullable Confidence; Default does nothing.
 */
package app.core

data class AboutScreenInfo(
    val onStartClick: (Confidence?) -> Unit
) {

    companion object {

        val Default =
            AboutScreenInfo(onStartClick = {})

    }

}
