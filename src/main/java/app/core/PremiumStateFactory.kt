package app.core

/**
 * The paywall's heading for the screen that opened it: hazard perception and the discount offer
 * have their own; every other source shows the general one.
 */
class PremiumStateFactory(private val type: PremiumSource) {
    fun create(): TitleSectionInfo = when (type) {
        PremiumSource.HazardPerception -> TitleSectionInfo(
            UiText.Resource(R.string.purchase_banner_hazard_title),
            UiText.Resource(R.string.purchase_banner_hazard_subtitle),
        )
        PremiumSource.Discount -> TitleSectionInfo(
            UiText.Resource(R.string.purchase_banner_discount_title),
            UiText.Resource(R.string.purchase_banner_discount_subtitle),
        )
        PremiumSource.Common, PremiumSource.Onboarding -> TitleSectionInfo.default
    }
}
