package app.core

data class TopBarSectionInfo(
    val title: UiText,
    val onBackClick: (() -> Unit)?,
    val onShareClick: (() -> Unit)?,
) {
    companion object {
        /**
         * The callbacks are nullable, but this default gives them no-op lambdas.
         */
        private val DEFAULT = TopBarSectionInfo(
            title = UiText.Literal("Results"),
            onBackClick = {},
            onShareClick = {},
        )

        val default: TopBarSectionInfo
            get() = DEFAULT
    }
}
