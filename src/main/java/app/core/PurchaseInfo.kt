/*
 * Describes one purchase option for display: duration title, current and optional original price,
 * optional savings text, a selection state and a click handler. The companion holds three fixed
 * presets; only WEEKLY starts selected, and LIFETIME is the one option that is not a subscription
 * and has no original price or savings text.
 */
package app.core

data class PurchaseInfo(
    val durationTitle: DurationSpec,
    val currentPrice: UiText,
    val originalPrice: UiText?,
    val durationDescription: UiText,
    val saveText: UiText?,
    val selected: StateHolder<Boolean>,
    val isSubscription: Boolean,
    val onClick: () -> Unit
) {
    /**
     * Each preset is a single instance, so every reference to it shares the same selected holder
     * object.
     */
    companion object {
        val WEEKLY = PurchaseInfo(
            durationTitle = DurationSpec.FixedDuration(1, UiText.Literal("Week")),
            currentPrice = UiText.Literal("£22,50"),
            originalPrice = UiText.Literal("£42,50"),
            durationDescription = UiText.Literal("paid weekly"),
            saveText = UiText.Literal("Save 24%"),
            selected = StateFlows.create(true),
            isSubscription = true,
            onClick = WeeklyClick
        )

        val MONTHLY = PurchaseInfo(
            durationTitle = DurationSpec.FixedDuration(1, UiText.Literal("Month")),
            currentPrice = UiText.Literal("£22,50"),
            originalPrice = UiText.Literal("£42,50"),
            durationDescription = UiText.Literal("billed monthly"),
            saveText = UiText.Literal("Save 24%"),
            selected = StateFlows.create(false),
            isSubscription = true,
            onClick = MonthlyClick
        )

        /**
         * Built with InfiniteDuration and only a label, whereas the other presets pass a count of
         * 1.
         */
        val LIFETIME = PurchaseInfo(
            durationTitle = DurationSpec.InfiniteDuration(UiText.Literal("Lifetime")),
            currentPrice = UiText.Literal("£22,50"),
            originalPrice = null,
            durationDescription = UiText.Literal("paid weekly"),
            saveText = null,
            selected = StateFlows.create(false),
            isSubscription = false,
            onClick = LifetimeClick
        )
    }
}
