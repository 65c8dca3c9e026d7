package app.core

data class FeaturesSectionInfo(
    val features: List<FeatureInfo>
) {
    companion object {
        /**
         * Always the same shared instance, holding three empty feature entries.
         */
        fun getDefault() = defaultInfo
        private val defaultInfo = FeaturesSectionInfo(
            features = listOf(
                FeatureInfo.empty,
                FeatureInfo.empty,
                FeatureInfo.empty,
            )
        )
    }
}
