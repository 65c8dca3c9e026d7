/*
 * Checks what ExamApp's start does under Robolectric: it opens the question database, runs the
 * migration, applies the saved night mode and counts one open per day. Further tests cover the
 * first-launch flag, the rate reminder scheduled from the install time, and recovery from a
 * corrupt database file. Each test reads its results back through AppDatabase, QuestionRepository,
 * the preferences or ExamApp's static helpers.
 */
package org.fenromex

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import common.AppDatabase
import common.FeatureToggle
import common.QuestionRepository
import common.RateReminder
import common.ThemeManager
import common.ThemeMode
import common.prefs
import org.fenromex.pdd.ui.screens.editprofile.EditProfileActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The process start: Robolectric creates the manifest's application and runs its onCreate. */
@RunWith(RobolectricTestRunner::class)
class ExamAppTest {
    private val app: ExamApp = ApplicationProvider.getApplicationContext()

    private fun count(table: String): Int =
        AppDatabase.get(app).readableDatabase.rawQuery("select count(*) from $table", null)
            .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun startOpensTheQuestionDatabaseAndAppliesTheSavedTheme() {
        assertTrue(app.getDatabasePath(AppDatabase.NAME).exists())
        assertEquals(549, count("questions"))
        assertEquals(549, QuestionRepository.getAll().size)
        assertEquals(listOf("Tak", "Nie"), QuestionRepository.getQuestion(2).answers.map { it.text })
        // the migration ran inside the start's transaction, which is committed
        assertEquals(1, count("migrations"))
        assertTrue(FeatureToggle.isEnabled("non_stop"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, ExamApp.getOpenCount(app))

        // a later start on the same day with night mode saved
        ThemeManager.setTheme(app, ThemeMode.NIGHT)
        // Calling onCreate again acts as a second start on the same day: the theme changes, but
        // the open count stays 1.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, ExamApp.getOpenCount(app))
        // and a screen's window takes the dark background
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val background = TypedValue().also { screen.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
        assertTrue(Color.luminance(background.data) < 0.5f)
    }

    @Test
    fun opensAreCountedOncePerDay() {
        ExamApp.recordAppOpen(app)
        assertEquals(1, ExamApp.getOpenCount(app))
        // Setting the stored day to yesterday's day of month makes the next open count; the second
        // open on the same day does not, giving 2.
        prefs(app).edit(commit = true) { putInt("pref_last_app_open_day", DateTime.now().minusDays(1).dayOfMonth) }
        ExamApp.recordAppOpen(app)
        ExamApp.recordAppOpen(app)
        assertEquals(2, ExamApp.getOpenCount(app))

        // the same day of a later month is another day
        try {
            // Both fixed times fall on day 5 of their month, so the second counts only if months
            // are told apart: 2 + 2 = 4.
            DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 1, 5, 12, 0).millis)
            ExamApp.recordAppOpen(app)
            DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 2, 5, 12, 0).millis)
            ExamApp.recordAppOpen(app)
        } finally {
            // Restoring the system clock in finally keeps the fixed time from leaking into later
            // tests.
            DateTimeUtils.setCurrentMillisSystem()
        }
        assertEquals(4, ExamApp.getOpenCount(app))
    }

    @Test
    fun firstLaunchHoldsForTheWholeFirstProcess() {
        assertTrue(app.isFirstLaunch)
        // The start has already cleared the stored flag, while the app's field stays true for the
        // rest of the process.
        assertFalse(prefs(app).getBoolean("pref_is_first_launch", true))
        assertTrue(app.isFirstLaunch)
    }

    private fun installedDaysAgo(ctx: Context, days: Int) {
        // Sets the install time in Robolectric's package info, so the 30-day threshold can be
        // tested from either side.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).firstInstallTime =
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
    }

    @Test
    fun rateReminderIsScheduledOnlyAfterThirtyDaysAndUntilShown() {
        RateReminder.schedule(app, false)
        installedDaysAgo(app, 29)
        app.scheduleRateReminder()
        assertFalse(RateReminder.isScheduled(app))

        installedDaysAgo(app, 31)
        app.scheduleRateReminder()
        assertTrue(RateReminder.isScheduled(app))

        // Once the reminder is shown, it is no longer scheduled, even though the install age still
        // passes.
        RateReminder.markShown(app)
        app.scheduleRateReminder()
        assertFalse(RateReminder.isScheduled(app))
    }

    @Test
    fun startReopensTheDatabaseAfterAFailedOpen() {
        val file = app.getDatabasePath(AppDatabase.NAME)
        AppDatabase.get(app).close()
        app.databaseHelper.get().close()
        // Both open handles are closed before the file is overwritten, so the next start has to
        // deal with the corrupt file and still end up with the full question table.
        file.writeText("not a database")
        app.onCreate()
        assertEquals(549, count("questions"))
        assertTrue(QuestionRepository.hasData())
    }
}
