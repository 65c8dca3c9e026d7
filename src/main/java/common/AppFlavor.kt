package common

import app.core.FlavorSelector

/**
 * The older screens' flavour questions, answered from app.core.FlavorSelector (this build: Poland,
 * the standard flavour): plain media names under images/, videos from the Polish video folder.
 */
object AppFlavor {
    fun isPoland(): Boolean = FlavorSelector.isStandardFlavor()

    fun isRussia(): Boolean = FlavorSelector.isLiteFlavor()

    fun isSpain(): Boolean = false

    fun isUkraine(): Boolean = false

    fun isItaly(): Boolean = false

    fun isCategoryA(): Boolean = false

    fun isCategoryCD(): Boolean = false

    fun isCategoryADI(): Boolean = false

    /** Media named as stored: images/<media>, videos downloaded to pl_videos. */
    fun usesPlainMedia(): Boolean = isPoland()

    fun usesTicketNumberJpg(): Boolean = false

    fun usesJpgExtension(): Boolean = false

    fun usesGifExtension(): Boolean = false

    fun hasMediaPath(): Boolean = false

    fun usesAssetVideo(): Boolean = false

    /** A build for testers (the older screens' "test flavour"). */
    fun isTestFlavor(): Boolean = FeatureFlagsProvider.isTestBuild()

    /** A paid edition of the app: the premium flavours. */
    fun isPaidFlavor(): Boolean = FlavorSelector.isPremiumFlavor()

    /** Express revision without buying: in the paid editions. */
    fun isExpressEnabled(): Boolean = isPaidFlavor()

    val FeatureFlagsProvider: FeatureFlagsProvider get() = common.FeatureFlagsProvider

    fun isPl(): Boolean = isPoland()

    /** Question videos can be downloaded for offline use: where they are downloaded at all (pl_videos). */
    fun isMediaDownloadAvailable(): Boolean = usesPlainMedia()

    /** The tickets are the traffic police's official ones (the Russian edition). */
    fun isTicketsOfficial(): Boolean = isRussia()

    val featureFlags: FeatureFlagsProvider get() = common.FeatureFlagsProvider

    /** The UK editions (car, moto, LGV/PCV, ADI). */
    fun isUk(): Boolean = FlavorSelector.isPremiumFlavor()

    fun isIt(): Boolean = isItaly()

    /** The edition for driving schools: not a flavour of this version. */
    fun isSchool(): Boolean = false

    fun isDebug(): Boolean = FeatureFlagsProvider.isDebug()

    /** A partner's build (price experiment shown early): not this one. */
    fun isPartner(): Boolean = false

    /** A developers' build (purchase screen tools): not this one. */
    fun isDevBuild(): Boolean = false

    /** The exam simulation's result shows its time in every flavour of this version. */
    fun hidesSimulationTime(): Boolean = false

    // The other editions, in the order of app.core.FlavorSelector's flavours (their ad units).
    fun isSecondEdition(): Boolean = FlavorSelector.isProFlavor()
    fun isThirdEdition(): Boolean = FlavorSelector.isDemoFlavor()
    fun isFourthEdition(): Boolean = FlavorSelector.isBetaFlavor()
    fun isFifthEdition(): Boolean = FlavorSelector.isTrialFlavor()
    fun isSixthEdition(): Boolean = FlavorSelector.isUsaFlavor()
}
