/*
 * Checks the scheduling of local reminder pushes and LocalPushWorker's behaviour under a
 * WorkManager built for each test. The worker factory hands every worker the test's
 * NotificationSettings, so tests switch pushes on or off before running work. Time of day is faked
 * by moving the default time zone; tearDown puts it and WorkManager back. awaitRun polls WorkInfo
 * while idling the main looper, as the work runs on a background executor.
 */
package com.exam.data.services.push

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.core.NotificationSettings
import app.core.NotificationSettingsDataStore
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Local reminders: which push is scheduled with which delay, and the worker that shows it only
 * while pushes are enabled and between 10:00 and 22:59, retrying later outside that window.
 */
@RunWith(RobolectricTestRunner::class)
class LocalPushTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val zone = TimeZone.getDefault()
    /**
     * A settings object on its own scope, shared with every worker this test creates.
     */
    private val settings = NotificationSettings(app, NotificationSettingsDataStore.getDataStore(app), CoroutineScope(SupervisorJob()))

    @Before
    fun workManager() {
        // What DaggerAppComponent's worker factory does: the worker gets the app's NotificationSettings.
        val factory = object : WorkerFactory() {
            // The class name is ignored: every work request run here becomes a LocalPushWorker.
            override fun createWorker(context: Context, className: String, params: WorkerParameters): ListenableWorker =
                LocalPushWorker(context, params, settings)
        }
        // One background thread serves as both the executor and the task executor, so work runs
        // one item at a time off the main thread.
        val background = Executors.newSingleThreadExecutor()
        // A WorkManager of this test only (the delegate): the app's own may already be running.
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName() ?: app.packageName).setWorkerFactory(factory).setExecutor(background).setTaskExecutor(background).build()))
        // Granting POST_NOTIFICATIONS lets the worker post, so the shadow manager can record the
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // atHour changes the JVM-wide default zone, which would shift later tests' clocks if left.
        TimeZone.setDefault(zone)
        // WorkManager keeps its instance in a static; each test starts its own.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Each push type is unique work named by its label; single() fails if there is none or more
     * than one entry.
     */
    private fun work(type: LocalPushType): WorkInfo =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(type.label).get().single()

    @Test
    fun eachPushIsScheduledWithItsDelay() {
        val scheduler = LocalPushScheduler(app)
        scheduler.scheduleGreeting()
        scheduler.scheduleReminder()
        scheduler.scheduleThirdDaySale()
        scheduler.scheduleTrialReminder()

        // Greeting after one day, the sale and the trial reminder after two; the reminder starts
        // after three days and repeats every three.
        assertEquals(TimeUnit.DAYS.toMillis(1), work(LocalPushType.Greeting).initialDelayMillis)
        assertEquals(TimeUnit.DAYS.toMillis(2), work(LocalPushType.ThirdDaySale).initialDelayMillis)
        assertEquals(TimeUnit.DAYS.toMillis(2), work(LocalPushType.TrialReminder).initialDelayMillis)
        val reminder = work(LocalPushType.Reminder)
        assertEquals(TimeUnit.DAYS.toMillis(3), reminder.initialDelayMillis)
        assertEquals(TimeUnit.DAYS.toMillis(3), reminder.periodicityInfo!!.repeatIntervalMillis)

        scheduler.cancel(LocalPushType.Greeting)
        assertEquals(WorkInfo.State.CANCELLED, work(LocalPushType.Greeting).state)
    }

    @Test
    fun todaysTaskComesAtTwentyOClockDaily() {
        // Taken before scheduling, so before plus the delay lands at or just under 20:00; the
        // added second moves it past the hour, for example 19:59:59.9 plus one second reads as
        // hour 20.
        val before = System.currentTimeMillis()
        LocalPushScheduler(app).scheduleTodayTaskReminder(null)

        val task = work(LocalPushType.TodayTaskReminder)
        assertEquals(TimeUnit.DAYS.toMillis(1), task.periodicityInfo!!.repeatIntervalMillis)
        assertTrue(task.initialDelayMillis in 0..TimeUnit.DAYS.toMillis(1))
        val firstShow = Calendar.getInstance().apply { timeInMillis = before + task.initialDelayMillis + 1000 }
        assertEquals(20, firstShow.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun enabledPushIsShownInsideTheWindowAndRetriedOutsideIt() {
        runBlocking { settings.setPushNotificationsEnabled(true) }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // At 23:00 the worker is outside its window: it retries, so the work returns to ENQUEUED
        // after at least one attempt and no notification is shown.
        atHour(23)
        LocalPushScheduler(app).scheduleOneTime(LocalPushType.TrialReminder, 0, TimeUnit.SECONDS)
        awaitRun(LocalPushType.TrialReminder) { it.runAttemptCount >= 1 && it.state == WorkInfo.State.ENQUEUED }
        assertEquals(WorkInfo.State.ENQUEUED, work(LocalPushType.TrialReminder).state)
        assertEquals(0, notifications.size())

        // At 12:00 the same push runs to SUCCEEDED and posts under its type's id, with the trial
        // title as the notification's android.title extra.
        atHour(12)
        LocalPushScheduler(app).scheduleOneTime(LocalPushType.TrialReminder, 0, TimeUnit.SECONDS)
        awaitRun(LocalPushType.TrialReminder) { it.state == WorkInfo.State.SUCCEEDED }
        val shown = notifications.getNotification(LocalPushType.TrialReminder.id)
        assertEquals(app.getString(ray.prawo_jazdy.R.string.trial_title), shown.extras.getString("android.title"))
    }

    @Test
    fun disabledPushIsNeverShown() {
        // With pushes disabled the worker finishes as FAILED and posts nothing, even inside the
        // window.
        runBlocking { settings.setPushNotificationsEnabled(false) }
        atHour(12)
        LocalPushScheduler(app).scheduleOneTime(LocalPushType.Greeting, 0, TimeUnit.SECONDS)
        awaitRun(LocalPushType.Greeting) { it.state.isFinished }
        assertEquals(WorkInfo.State.FAILED, work(LocalPushType.Greeting).state)
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
    }

    @Test
    fun remindersRotateThroughTheFiveMessages() {
        val messages = LocalPushMessages(app)
        // The index is read before each message: seven calls over five messages wrap to 0, 1, 2,
        // 3, 4, 0, 1.
        val positions = List(7) { messages.getLastIndex(app).also { messages.messageFor(LocalPushType.Reminder) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0, 1, 2, 3, 4, 0, 1), positions)
        val reminder = messages.messageFor(LocalPushType.Reminder)
        assertNotEquals("", reminder.title)
        assertEquals(LocalPushType.Reminder, reminder.type)
    }

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 10 ms, so about three
     * seconds; a timeout reports the last WorkInfo.
     */
    private fun awaitRun(type: LocalPushType, done: (WorkInfo) -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(work(type))) return
            Thread.sleep(10)
        }
        throw AssertionError("work ${type.label} did not run: ${work(type)}")
    }

    /** Moves the default time zone so that the local hour now is [hour]. */
    private fun atHour(hour: Int) {
        // offset is kept in -12..12: at 20:00 UTC, asking for hour 12 gives (12 - 20 + 24) % 24 =
        // 16, over 12, so -8 and zone GMT-8.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        var offset = (hour - utcHour + 24) % 24
        if (offset > 12) offset -= 24
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (offset >= 0) "+" else "-") + Math.abs(offset)))
    }
}
