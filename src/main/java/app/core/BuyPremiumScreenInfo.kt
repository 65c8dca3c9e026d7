/*
 * Groups the premium screen's title, purchases and features sections with a restore callback and a
 * loading flag.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class BuyPremiumScreenInfo(
    val titleSectionInfo: TitleSectionInfo,
    val purchasesSectionInfo: PurchasesListConfig,
    val featuresSectionInfo: FeaturesSectionInfo,
    val onRestoreClick: () -> Unit,
    val loading: StateFlow<Boolean>,
) {
    companion object {
        /**
         * In the default, the restore callback does nothing and the loading flow starts at false.
         */
        val default = BuyPremiumScreenInfo(
            TitleSectionInfo.default,
            PurchasesListConfig.default,
            FeaturesSectionInfo.getDefault(),
            {},
            MutableStateFlow(false)
        )
    }
}
