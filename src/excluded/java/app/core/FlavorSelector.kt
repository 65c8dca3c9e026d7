package app.core

object FlavorSelector {
    /**
     * Checks run in this order, so the first true predicate wins; if none is true, initialising
     * the object throws.
     */
    val flavor: FlavorEnum = when {
        isLiteFlavor() -> FlavorEnum.RussiaRegion

        isStandardFlavor() -> FlavorEnum.PolandRegion

        isProFlavor() -> FlavorEnum.UkRegion

        isDemoFlavor() -> FlavorEnum.UkMotoRegion

        isBetaFlavor() -> FlavorEnum.UkCdRegion

        isTrialFlavor() -> FlavorEnum.UkAdiRegion

        isUsaFlavor() -> FlavorEnum.USA(UsaState.Texas)

        else -> error("Unknown flavor, please add new flavor to this list.")
    }

    fun isStandardFlavor() = true

    fun isLiteFlavor() = false

    fun isProFlavor() = false

    fun isTrialFlavor() = false

    /**
     * Standard and USA are not counted as premium.
     */
    fun isPremiumFlavor() = isProFlavor() || isDemoFlavor() || isBetaFlavor() || isTrialFlavor()

    fun isBetaFlavor() = false

    fun isDemoFlavor() = false

    fun isUsaFlavor() = false

    fun updateState(state: UsaState) {
        // Valid only for the USA flavor; any other flavor makes this cast throw
        // ClassCastException.
        val usaRegion = flavor as FlavorEnum.USA
        usaRegion.state = state
    }
}
