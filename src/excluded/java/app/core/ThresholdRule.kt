/*
 * Size rule that reports a wide range only when both sides exceed 100 px.
 */
package app.core

class ThresholdRule(config: RuleConfig) : SizeRule {
    override fun isEnabled(): Boolean = AvailabilityCheck.isAvailable(null)
    override fun isWideRange(size: Size2): Boolean {
        val currentWidth = size.width as? Dimension.Px
        // A width not given in Px counts as Int.MAX_VALUE, so it passes the check; height is
        // handled the same way.
        val width = currentWidth?.px ?: Int.MAX_VALUE
        if (width <= MIN_SIDE) return false
        val currentHeight = size.height as? Dimension.Px
        val height = currentHeight?.px ?: Int.MAX_VALUE
        return (height > MIN_SIDE)
    }

    companion object {
        private const val MIN_SIDE = 100
    }
}
