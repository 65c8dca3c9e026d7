package common

/**
 * The older screens' flavour questions, answered for the flavour this build is (Poland, the
 * standard flavour of app.core.FlavorSelector): plain media names under images/, videos from the
 * Polish video folder.
 */
object AppFlavor {
    fun isPoland(): Boolean = true

    fun isRussia(): Boolean = false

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
}
