/*
 * Runs one A/B test per install. init validates and stores the test name, the variations with
 * their percentage shares and a start version code, and it must run before any other call.
 * getVariation assigns a variation once, either from the saved preference or by a weighted random
 * draw. It caches the result in memory and saves it under a per-test key, so later launches keep
 * the same group. setVariation overrides the choice, updateAnalytics reports it, and reset clears
 * both the preferences and the fields so init can run again.
 */
package app.ray.abtest

import android.content.Context
import android.content.SharedPreferences
import app.core.Analytics
import app.core.InstallInfoProvider
import app.core.Logger
import app.core.StringUtils
import app.core.Variation
import app.core.VariationConfig
import app.core.emptyValues
import java.security.InvalidParameterException
import java.util.Random

class ABTest(private val analytics: Analytics, context: Context, private val logger: Logger) {
    companion object

    /**
     * Non-null only after a successful init; getVariation, the preference key and the analytics
     * label all depend on it.
     */
    var testName: String? = null
        private set
    /**
     * init guarantees the keys never include Default or OutOfTest and that the shares sum to 100.
     */
    private var variations: HashMap<Variation, VariationConfig>? = null
    /**
     * Holds the cached result of getVariation; it is null until the first resolution and again
     * after reset.
     */
    private var variation: Variation? = null
    /**
     * Installs whose version code is below this value are kept out of the test.
     */
    private var testStartVersion = 0

    private val installInfoProvider = InstallInfoProvider(context, logger)

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("ab_test", Context.MODE_PRIVATE)

    /**
     * Builds the label from the test name and the configured name, e.g. test "onboarding" with
     * name "Short" gives "onboarding: Short".
     */
    private fun getVariationLabel(variation: Variation) = "$testName: ${variations!![variation]!!.name}"
    /**
     * Each test gets its own key, e.g. "onboarding_variation", so a new test name starts
     * unassigned.
     */
    private fun getPreferenceKey() = "${testName}_variation"

    // Each variation fills as many slots as its share; a random slot picks the variation.
    fun generateVariation(): Variation {
        // With shares of 30 and 70, the list holds 30 copies of the first variation and then 70 of
        // the second; nextInt(100) returning 45 picks the second.
        val source = mutableListOf<Variation>()
        var from = 0
        for ((variation, config) in variations!!) {
            for (x in 0 until config.share) {
                source.add(from + x, variation)
            }
            from += config.share
        }
        // from equals the total share, which is 100 after init, so the index is always in range.
        return source[Random().nextInt(from)]
    }

    /**
     * Synchronized so two threads resolving at the same time cannot both draw and save different
     * variations.
     */
    @Synchronized
    fun getVariation(c: Context): Variation? {
        if (testName == null) throw InvalidParameterException("Initialize testName")
        if (variations == null) throw InvalidParameterException("Initialize variations")
        if (variation == null) {
            // A missing key falls back to Default, which marks a user who has not yet been
            // assigned.
            variation = Variation.valueOf(
                getPreferences(c).getString(
                    getPreferenceKey(),
                    Variation.Default.name
                )!!
            )

            if (variation == Variation.Default) {
                val currentVersion = installInfoProvider.getInfo().getVersionCode(c)
                val startVersion = testStartVersion
                // Installs at or above the start version get a random draw; older install versions
                // are marked OutOfTest.
                if (currentVersion >= startVersion) {
                    variation = generateVariation()
                    // Analytics are reported here only for a freshly drawn variation; a stored one
                    // is returned without being sent again.
                    updateAnalytics()
                    logger.info(
                        tag = "ABTest",
                        message = "getVariation: generated variation $variation"
                    )
                } else {
                    variation = Variation.OutOfTest
                    logger.info(
                        tag = "ABTest",
                        message = "getVariation: out of test. Install version: $currentVersion, test start version: $startVersion"
                    )
                }

                // The result is saved only when the stored value was Default, so a saved choice is
                // never redrawn.
                getPreferences(c).edit().putString(getPreferenceKey(), variation!!.name)
                    .apply()
            }
        }
        return variation
    }

    fun getVariationName(c: Context) = variations!![getVariation(c)]!!.name

    fun init(
        testName: String?,
        variations: HashMap<Variation, VariationConfig>?,
        testStartVersionCode: Int
    ) {
        logger.debug(tag = "ABTest", message = "Init")

        // A non-empty name means init already ran; only reset clears it.
        if (!StringUtils.isEmpty(this.testName)) throw IllegalStateException("You should invoke ABTest.init() only once on app. One test per version.")
        if (StringUtils.isEmpty(testName)) throw InvalidParameterException("Empty test name")
        if (variations?.size ?: 0 <= 1) throw InvalidParameterException("Need more variations")
        // Default and OutOfTest are states that getVariation assigns itself, so they cannot be
        // drawable groups.
        if (variations!!.containsKey(Variation.Default) || variations.containsKey(Variation.OutOfTest)) throw InvalidParameterException(
            "This variation shouldn't be here"
        )
        var totalShare = 0
        for ((_, config) in variations) totalShare += config.share
        if (totalShare != 100) throw InvalidParameterException("Shares amount should be 100")

        for ((_, config) in variations) {
            if (StringUtils.isEmpty(config.name)) throw InvalidParameterException("Empty variation name")
        }

        // The fields are set only after every check passes, so a failed init leaves the object
        // uninitialized.
        this.testName = testName
        this.testStartVersion = testStartVersionCode
        this.variations = variations

        logger.info(
            tag = "ABTest",
            message = "Test $testName initialized: $variations. Start version: $testStartVersionCode"
        )
    }

    fun reset(context: Context) {
        logger.debug("ABTest", "Reset")
        // Clears every key in the ab_test preferences file, not only the key for this test.
        getPreferences(context)
            .edit()
            .clear()
            .apply()

        testName = null
        testStartVersion = 0
        variations = null
        variation = null
    }

    fun setVariation(c: Context, variation: Variation) {
        // Sets the cache directly and skips the version check and the random draw; testName must
        // already be set to build the key.
        this.variation = variation
        getPreferences(c)
            .edit()
            .putString(getPreferenceKey(), variation.name)
            .apply()

        if (variation == Variation.OutOfTest)
            // OutOfTest has no label, so the key is passed in the second list instead of as a
            // key-value pair.
            analytics.sendEvent(emptyValues(), listOf("АБ–тест"))
        else
            analytics.sendEvent(
                mapOf("АБ–тест" to getVariationLabel(variation)), emptyValues()
            )
    }

    fun updateAnalytics() {
        // There is nothing to report until a variation has been resolved.
        val variation = this.variation ?: return
        if (variation != Variation.OutOfTest && variation != Variation.Default) {
            val label = getVariationLabel(variation)
            analytics.sendEvent(
                mapOf("АБ–тест" to label), emptyValues()
            )

            logger.info(tag = "ABTest", message = "updateAnalytics: set АБ–тест to $label")
        }
    }
}
