package app.core

/** The result screen's picture ([titleRes]) and the message under it. */
data class TestModeDetails(
    val titleRes: Int,
    val subtitle: UiText.Resource,
) {
    companion object {
        val default = TestModeDetails(DrawableRes.passed, UiText.Resource(StringRes.passedMessage))
    }
}

/** The result screen's info rows (score, time, ...). */
data class TestModeRowList(val rows: List<InfoRowInfo>) {
    companion object {
        val default = TestModeRowList(
            listOf(
                InfoRowInfo(DrawableRes.icScore, UiColor.Custom(0xFFFAC32A), UiText.Resource(StringRes.resultScore), false, "18/20"),
                InfoRowInfo(DrawableRes.icTime, UiColor.BrandColorPrimary, UiText.Resource(StringRes.resultTime), false, "2:05"),
            )
        )
    }
}
