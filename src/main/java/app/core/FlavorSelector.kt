/*
 * Picks the build's Region once, when the object is first used, by taking the first flavor check
 * that returns true. Of the flavor flags only isStandardFlavor returns true, so flavor is
 * PolandRegion. The isX properties compare against that one value, and updateState changes the
 * state inside a USA region in place.
 */
package app.core

object FlavorSelector {
    /**
     * Order matters because the first true check wins; if none is true, initialization fails with
     * IllegalStateException.
     */
    val flavor: Region = when {
        isLiteFlavor() -> Region.RussiaRegion

        isStandardFlavor() -> Region.PolandRegion

        isProFlavor() -> Region.UkRegion

        isDemoFlavor() -> Region.UkMotoRegion

        isBetaFlavor() -> Region.UkCdRegion

        isTrialFlavor() -> Region.UkAdiRegion

        isUsaFlavor() -> Region.UsaRegion(UsaState.Texas)

        else -> error("Unknown flavor, please add new flavor to this list.")
    }

    fun isStandardFlavor() = true

    fun isLiteFlavor() = false

    fun isProFlavor() = false

    fun isTrialFlavor() = false

    fun isPremiumFlavor() = isProFlavor() || isDemoFlavor() || isBetaFlavor() || isTrialFlavor()

    fun isBetaFlavor() = false

    fun isDemoFlavor() = false

    fun isUsaFlavor() = false

    // The region of this build, as the ad units are chosen by it.
    val isPoland get() = flavor == Region.PolandRegion
    val isUk get() = flavor == Region.UkRegion
    val isUkAdi get() = flavor == Region.UkAdiRegion
    val isUkCd get() = flavor == Region.UkCdRegion
    val isUkMoto get() = flavor == Region.UkMotoRegion
    /**
     * Uses a type check because a UsaRegion matches whatever state it holds.
     */
    val isUsa get() = flavor is Region.UsaRegion

    /**
     * Requires a USA flavor, since the cast throws ClassCastException for any other region.
     */
    fun updateState(state: UsaState) {
        val usaRegion = flavor as Region.UsaRegion
        usaRegion.state = state
    }
}
