/*
 * Checks that ExperimentVariants picks a variation for the price test from that test's own list.
 * Fresh instances over the same application return the same pick, so the choice is stored rather
 * than held in one instance. A test built for Region.UkRegion gets OutOfTest here.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The price test's variations: drawn once per user and kept, and only for its own flavor. */
@RunWith(RobolectricTestRunner::class)
class ExperimentVariantsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aVariationIsDrawnOnceAndKeptAndOtherFlavorsTestsLeaveTheUserOut() {
        val drawn = ExperimentVariants(app).getVariation(AbTest.PriceTest)

        assertTrue(drawn in AbTest.PriceTest.variations)
        assertEquals(drawn, ExperimentVariants(app).getVariation(AbTest.PriceTest))
        // getVariant is a Boolean that is true exactly when the kept variation is B.
        assertEquals(drawn == Variation.B, ExperimentVariants(app).getVariant(AbTest.PriceTest))
        val ukTest = AbTest(Region.UkRegion, "uk_test", 0, listOf(Variation.A, Variation.B))
        assertEquals(Variation.OutOfTest, ExperimentVariants(app).getVariation(ukTest))
    }
}
