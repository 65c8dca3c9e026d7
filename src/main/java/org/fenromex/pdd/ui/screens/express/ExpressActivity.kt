/*
 * Opens the express revision flow and decides what happens when a practice group is started. The
 * premium flag comes from the launch intent. With it, TestLauncher starts the express test for the
 * chosen confidence; without it, the paywall opens with source "express" and the Common premium
 * source.
 */
package org.fenromex.pdd.ui.screens.express

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import app.core.ExamTheme
import app.core.PremiumSource
import app.core.TestLauncher
import app.core.startActivity
import com.exam.feature.express.presentation.ExpressNavigation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity

/**
 * Express revision: the questions by how well they are known (ExpressNavigation over
 * ExpressViewModel); a group starts its practice, or the paywall without premium.
 */
@AndroidEntryPoint
class ExpressActivity : Hilt_ExpressActivity() {

    companion object {
        /**
         * The block stores the flag under "premium", which must match the key onCreate reads.
         */
        fun start(act: Activity, isPremium: Boolean) = startActivity(act, ExpressActivity::class.java) {
            putBoolean("premium", isPremium)
        }
    }

    @Inject
    lateinit var testStarter: TestLauncher

    override val screenName: String
        get() = "express"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once from the launch intent and defaulting to false. A missing extra sends every
        // start to the paywall, and a purchase made there does not change this screen's flag.
        val premium = intent.getBooleanExtra("premium", false)
        setContent {
            ExamTheme {
                ExpressNavigation(
                    onBackClick = { finish() },
                    onStartPractice = { confidence ->
                        if (premium) {
                            testStarter.startExpress(this, confidence)
                        } else {
                            BuyPremiumActivity.launch(this, "express", PremiumSource.Common)
                        }
                    },
                )
            }
        }
    }
}
