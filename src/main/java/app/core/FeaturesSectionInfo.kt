package app.core

data class FeaturesSectionInfo(
    val features: List<FeatureInfo>
) {
    companion object {
        /** The content type of the features section in the paywall's list. */
        const val sectionType = "features"

        /**
         * Always the same shared instance, holding three empty feature entries.
         */
        fun getDefault() = defaultInfo
        private val defaultInfo = FeaturesSectionInfo(
            features = listOf(
                FeatureInfo.EMPTY,
                FeatureInfo.EMPTY,
                FeatureInfo.EMPTY,
            )
        )
    }
}
