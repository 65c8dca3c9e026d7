package org.fenromex.pdd

import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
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

/** The start through the manifest's launcher and ExamApp's component, and every screen's injection. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<ExamApp>()

    private fun launch() = Screens.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).javaClass

    @Test
    fun firstLaunchReachesOnboardingLaterLaunchesTheHomeScreen() {
        assertEquals(OnboardingActivity::class.java, launch())
        OnboardingActivity.acceptPolicy(app)
        assertEquals(MenuActivity::class.java, launch())
    }

    @Test
    fun everyScreenGetsItsInjectedFieldsFromTheComponent() {
        val screens = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
            .map { Class.forName(it.name) }.filter { ExamActivity::class.java.isAssignableFrom(it) }
        for (cls in screens) {
            val screen = Robolectric.buildActivity(cls.asSubclass(ExamActivity::class.java)).get()
            screen.inject()
            generateSequence<Class<*>>(cls) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .filter { it.isAnnotationPresent(Inject::class.java) }
                .forEach { it.isAccessible = true; assertNotNull("${cls.simpleName}.${it.name}", it.get(screen)) }
        }
        assertEquals(24, screens.size)
    }
}
