/*
 * Checks Hilt's base injection without the app's real component. @Config replaces the application
 * with ComponentApp, whose generatedComponent is an AppComponent. Hilt's retained manager takes a
 * RetainedComponent from it, and ActivityComponentManager builds a ScreenComponent from that.
 * ScreenComponent's injectExamActivity hands every screen the application's single
 * NotificationSettings. The test saves dark mode, builds a plain ExamActivity, checks it was
 * handed that same settings object, then polls until the default night mode becomes
 * MODE_NIGHT_YES.
 */
package org.fenromex.pdd.ui.activities.base

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import app.core.BaseActivityInjector
import app.core.ExamActivityInjector
import app.core.NotificationSettings
import app.core.NotificationSettingsDataStore
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The base injection of every screen: Hilt's ActivityComponentManager builds the activity's
 * component from the application's, and Hilt_ExamActivity injects ExamActivity's settings, which
 * then apply the saved theme mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExamActivityInjectionTest.ComponentApp::class)
class ExamActivityInjectionTest {

    /**
     * The smallest concrete ExamActivity, built by the test to go through the base injection.
     */
    class PlainScreen : ExamActivity() {
        override val screenName: String = "plain"
    }

    /** Stands for ExamApp: the component manager that the activities' components come from. */
    class ComponentApp : Application(), GeneratedComponentManager<Any> {
        /**
         * Created on first use and then shared, so every injected screen gets the same instance.
         */
        val settings by lazy {
            NotificationSettings(this, NotificationSettingsDataStore.getDataStore(this), CoroutineScope(SupervisorJob()))
        }
        /**
         * Built once for each application instance, and returned on every generatedComponent call.
         */
        private val component = AppComponent(this)
        override fun generatedComponent(): Any = component
    }

    class AppComponent(val app: ComponentApp) : GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        override fun retainedComponentBuilder() = object : ActivityRetainedComponentBuilder {
            // The saved-state holder is ignored, and the builder returns itself.
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            // Each build makes a new RetainedComponent over the same application.
            override fun build(): ActivityRetainedComponent = RetainedComponent(app)
        }
    }

    class RetainedComponent(val app: ComponentApp) : ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        override fun activityComponentBuilder() = object : ActivityComponentBuilder {
            // The activity is ignored, so every screen gets a ScreenComponent built the same way.
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ScreenComponent(app)
        }
    }

    class ScreenComponent(val app: ComponentApp) : ActivityComponent, GeneratedComponent, ExamActivityInjector {
        /**
         * Puts the application's settings into the screen through BaseActivityInjector.
         */
        override fun injectExamActivity(activity: ExamActivity) =
            BaseActivityInjector.injectNotificationSettings(activity, app.settings)
    }

    /**
     * The default night mode is process-wide, so it is put back to follow-system after each test.
     */
    @After
    fun followSystemAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun screenIsInjectedAndAppliesSavedDarkMode() {
        val app = ApplicationProvider.getApplicationContext<ComponentApp>()
        // Saved before the screen starts, so the screen reads dark mode on creation.
        runBlocking { app.settings.setDarkModeEnabled(true) }

        // Built directly with Robolectric, not through StartedScreens.
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()

        // assertSame checks the instance, not only equality.
        assertSame(app.settings, screen.settings)
        // The saved mode arrives from DataStore's own thread.
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to five seconds, idling the main looper each round.
        while (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // After the loop, fails if dark mode never arrived.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
