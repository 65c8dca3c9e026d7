/*
 * Builds the feature entries shown in a features section, choosing icons and title and text
 * resources by the build flavor from FlavorSelector. All the work happens in init, and the
 * resulting FeaturesSectionInfo is not changed afterwards. The UK variants, USA and Poland each
 * get a list of three entries, and any other flavor makes construction throw
 * IllegalStateException.
 */
package app.core

import app.core.Region.*

class FlavorConfig(type: PremiumSource) {
    // Assigned once in init; every supported flavor gives it exactly three features.
    val featuresSection: FeaturesSectionInfo

    companion object {
        /**
         * JvmField exposes sectionType to Java as a plain static field, taken from
         * FeaturesSectionInfo.sectionType.
         */
        @JvmField
        val sectionType = FeaturesSectionInfo.sectionType
    }

    init {
        // The when is an expression: each branch yields the list, and the else branch throws with
        // the flavor in its message instead of producing an empty section.
        featuresSection = FeaturesSectionInfo(
            when (FlavorSelector.flavor) {
                // All four UK variants share one list, which differs from the others only in the
                // third feature's Uk title and text; UsaRegion below is matched by type, while
                // these regions and Poland are matched by equality.
                UkRegion, UkAdiRegion, UkCdRegion, UkMotoRegion -> listOf<FeatureInfo>(
                    FeatureInfo(
                        IconRes.featureOne,
                        UiText.Resource(PurchaseStrings.featureOneTitle),
                        UiText.Resource(PurchaseStrings.featureOneText)
                    ),
                    FeatureInfo(
                        IconRes.featureTwo,
                        UiText.Resource(PurchaseStrings.featureTwoTitle),
                        UiText.Resource(PurchaseStrings.featureTwoText)
                    ),
                    FeatureInfo(
                        IconRes.featureThree,
                        UiText.Resource(PurchaseStrings.featureThreeTitleUk),
                        UiText.Resource(PurchaseStrings.featureThreeTextUk)
                    )
                )
                is UsaRegion -> listOf<FeatureInfo>(
                    FeatureInfo(
                        IconRes.featureOne,
                        UiText.Resource(PurchaseStrings.featureOneTitle),
                        UiText.Resource(PurchaseStrings.featureOneText)
                    ),
                    FeatureInfo(
                        IconRes.featureTwo,
                        UiText.Resource(PurchaseStrings.featureTwoTitle),
                        UiText.Resource(PurchaseStrings.featureTwoText)
                    ),
                    FeatureInfo(
                        IconRes.featureThree,
                        UiText.Resource(PurchaseStrings.featureThreeTitle),
                        UiText.Resource(PurchaseStrings.featureThreeText)
                    )
                )
                // Poland gets the same three entries as USA.
                PolandRegion -> listOf<FeatureInfo>(
                    FeatureInfo(
                        IconRes.featureOne,
                        UiText.Resource(PurchaseStrings.featureOneTitle),
                        UiText.Resource(PurchaseStrings.featureOneText)
                    ),
                    FeatureInfo(
                        IconRes.featureTwo,
                        UiText.Resource(PurchaseStrings.featureTwoTitle),
                        UiText.Resource(PurchaseStrings.featureTwoText)
                    ),
                    FeatureInfo(
                        IconRes.featureThree,
                        UiText.Resource(PurchaseStrings.featureThreeTitle),
                        UiText.Resource(PurchaseStrings.featureThreeText)
                    )
                )
                else -> throw IllegalStateException("Unsupported flavor: " + FlavorSelector.flavor)
            }
        )
    }
}
