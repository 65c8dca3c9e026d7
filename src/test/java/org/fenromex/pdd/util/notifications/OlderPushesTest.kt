/*
 * Runs the older push path without a running WorkManager. sender builds NotificationSender
 * directly, with WorkerParameters whose executors run work on the calling thread, and doWork is
 * called by hand. Before each test, ActivityManager is told that the app's process is a cached
 * background process, the state in which a push arrives. One test shows the trial reminder and
 * feeds its content intent to NotificationActionReceiver, which cancels it and opens
 * ActivityStartApp. The other sends the receiver the disable action and then expects the sender to
 * retry without posting anything.
 */
package org.fenromex.pdd.util.notifications

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import common.StartupDialogs
import org.fenromex.pdd.ui.activities.ActivityStartApp
import org.fenromex.pdd.ui.fragments.PreferencesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older pushes: NotificationSender shows them, NotificationActionReceiver handles their taps. */
@RunWith(RobolectricTestRunner::class)
class OlderPushesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Robolectric's shadow of this manager keeps posted notifications by id, which the tests look
     * up.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /** The app's process runs, in the background (as when a push arrives); work runs at once. */
    @Before
    fun appInBackground() {
        // The only process reported as running is this one, with the app's package and the test's
        // own pid.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
        // IMPORTANCE_CACHED marks the process as in the background rather than the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    /**
     * WorkerParameters needs a worker factory, but these tests never ask it for a worker, so this
     * one creates none.
     */
    private val noFactory = object : WorkerFactory() {
        override fun createWorker(appContext: android.content.Context, workerClassName: String, workerParameters: WorkerParameters) = null
    }

    /** The worker as WorkManager hands it a planned push of [type]. */
    private fun sender(type: String): NotificationSender {
        // Runs each task at once on the caller's thread, so doWork needs no extra threads.
        val now = Executor { it.run() }
        // The input data carries only the push type under StartupDialogs.KEY_TYPE. The id is
        // random, with no tags, zero run attempts and generation zero. The progress and foreground
        // updaters fail if they are ever called.
        val params = WorkerParameters(
            UUID.randomUUID(), workDataOf(StartupDialogs.KEY_TYPE to type), emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            now, Dispatchers.Unconfined, WorkManagerTaskExecutor(now), noFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        return NotificationSender(app, params)
    }

    @Test
    fun aPlannedPushIsShownAndItsTapOpensTheApp() {
        // The trial reminder is shown at any hour.
        assertEquals(ListenableWorker.Result.success(), sender("TRIAL_REMINDER").doWork())
        // 140 is the id the reminder is looked up by; getNotification returns null once that
        // notification is cancelled.
        val shown = shadowOf(notifications).getNotification(140)
        assertEquals("Okres próbny się kończy", shown.extras.getString(NotificationCompat.EXTRA_TITLE))

        // Its tap reaches the receiver, which clears it and opens the app's start screen.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals("action_notification_click", tap.action)
        // Called directly rather than broadcast, so the receiver's work is done by the next line.
        NotificationActionReceiver().onReceive(app, tap)
        assertNull(shadowOf(notifications).getNotification(140))
        assertEquals(ActivityStartApp::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun turningPushesOffFromAPushStopsTheNextOnes() {
        // An explicit intent to the receiver with the disable action and a push number extra, as a
        // push's action button would send it.
        val off = Intent(app, NotificationActionReceiver::class.java).setAction("action_disable_notifications").putExtra("extra_push_number", 33)
        NotificationActionReceiver().onReceive(app, off)
        assertFalse(PreferencesFragment.isAllowNotifications(app))
        // The disable action only changes the setting; no screen is started.
        assertNull(shadowOf(app).nextStartedActivity)

        // A planned push is then skipped and tried again later.
        assertEquals(ListenableWorker.Result.retry(), sender("TRIAL_REMINDER").doWork())
        assertNull(shadowOf(notifications).getNotification(140))
    }
}
