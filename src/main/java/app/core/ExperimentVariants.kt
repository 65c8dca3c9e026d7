package app.core

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import kotlin.random.Random

/**
 * The user's variations of the app's A/B tests, drawn once and kept. A user of another flavor, or
 * who installed a version older than the test, is OutOfTest.
 */
class ExperimentVariants(private val app: Application) {
    private val prefs = app.getSharedPreferences("ab_test", Context.MODE_PRIVATE)

    /**
     * The test whose variation the developer settings show and set.
     */
    private val currentTest = AbTest.PriceTest

    fun getVariation(test: AbTest): Variation {
        val key = "${test.name}_variation"
        prefs.getString(key, null)?.let { return Variation.valueOf(it) }
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode
        val variation = if (FlavorSelector.flavor != test.flavor || versionCode < test.startVersionCode) {
            Variation.OutOfTest
        } else {
            test.variations[Random.nextInt(test.variations.size)]
        }
        prefs.edit { putString(key, variation.name) }
        return variation
    }

    /**
     * True for the test's second variation, the one that gets the tested change.
     */
    fun getVariant(test: AbTest): Boolean = getVariation(test) == test.variations.getOrNull(1)

    fun isVariationActive(variation: Variation): Boolean = getVariation(currentTest) == variation

    fun setVariation(variation: Variation) {
        prefs.edit { putString("${currentTest.name}_variation", variation.name) }
    }
}

typealias AbTestManager = ExperimentVariants

/**
 * Default: not drawn yet; OutOfTest: not in the test.
 */
enum class Variation { Default, OutOfTest, A, B }

data class VariationConfig(val name: String, val share: Int)
