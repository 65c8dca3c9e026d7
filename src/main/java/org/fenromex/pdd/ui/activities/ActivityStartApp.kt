package org.fenromex.pdd.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.AbTest
import app.core.ExperimentVariants
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity

/**
 * The launcher (the manifest's main activity; the pushes open it too). It draws the user's test
 * variation before any screen reads it, then hands over: to the onboarding until the user has
 * accepted the policy there, else to the home screen with this intent's extras (a push's target).
 */
@AndroidEntryPoint
class ActivityStartApp : Hilt_ActivityStartApp() {
    @Inject
    lateinit var experimentVariants: ExperimentVariants

    override val screenName: String
        get() = "start"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        experimentVariants.getVariation(AbTest.PriceTest)
        val next = if (shouldStart(this)) {
            Intent(this, MenuActivity::class.java).putExtras(intent)
        } else {
            Intent(this, OnboardingActivity::class.java)
        }
        startActivity(next)
        finish()
    }

    companion object {
        /**
         * Whether the app starts into its home screen rather than the onboarding: the user accepted
         * the policy (ExamApp then starts its analytics at once).
         */
        fun shouldStart(context: Context): Boolean = OnboardingActivity.isPolicyAccepted(context)
    }
}
