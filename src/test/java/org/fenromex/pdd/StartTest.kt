/*
 * Starts the app as a launcher would. The first launch reaches onboarding, whose continue button
 * opens the test screen with the onboarding questions saved, and the next launch reaches the menu.
 * A second test injects every declared ExamActivity and checks that each @Inject field got a
 * value.
 */
package org.fenromex.pdd

import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.core.TestMode
import app.core.TestModeStorage
import app.core.TestRepository
import javax.inject.Inject
import org.fenromex.ExamApp
import org.fenromex.pdd.ui.activities.base.ExamActivity
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start through the manifest's launcher and ExamApp's component, and every screen's injection. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<ExamApp>()

    /**
     * Returns only the class of the screen reached, after Screens.start has followed any screens
     * that finish at once.
     */
    private fun launch() = Screens.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).javaClass

    @Test
    fun firstLaunchReachesOnboardingLaterLaunchesTheHomeScreen() {
        val onboarding = Screens.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        // Accepting the policy opens the onboarding test of the five fixed questions.
        val root = (onboarding.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        root.semanticsOwner.getAllSemanticsNodes(false).first { it.config.getOrNull(SemanticsProperties.TestTag) == "continueButton" }
            .config[SemanticsActions.OnClick].action!!()
        // Idling the main looper runs the work the click posted, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("org.fenromex.pdd.ui.screens.test.TestActivity", shadowOf(onboarding).nextStartedActivity.component!!.className)
        val test = TestRepository(TestModeStorage(app))
        assertEquals(TestMode.OnboardingMode, test.mode)
        assertEquals(listOf(219, 549, 3, 37, 153), test.data!!.questions.map { it.questionId })
        assertEquals(MenuActivity::class.java, launch())
    }

    @Test
    fun everyScreenGetsItsInjectedFieldsFromTheComponent() {
        val screens = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
            .map { Class.forName(it.name) }.filter { ExamActivity::class.java.isAssignableFrom(it) }
        for (cls in screens) {
            // get without setup leaves the activity's lifecycle unrun, so the fields checked below
            // can only have been filled by the explicit inject call.
            val screen = Robolectric.buildActivity(cls.asSubclass(ExamActivity::class.java)).get()
            screen.inject()
            // Walks the class and all its superclasses so inherited injected fields are checked
            // too; the failure message names the class and the field that stayed null.
            generateSequence<Class<*>>(cls) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .filter { it.isAnnotationPresent(Inject::class.java) }
                .forEach { it.isAccessible = true; assertNotNull("${cls.simpleName}.${it.name}", it.get(screen)) }
        }
        assertEquals(24, screens.size)
    }
}
