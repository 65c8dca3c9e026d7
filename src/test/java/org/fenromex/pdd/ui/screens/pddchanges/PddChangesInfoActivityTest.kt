/*
 * Checks when PddChangesInfoActivity.showIfNeeded starts the changes screen. The app's version
 * code is set through Robolectric's package manager, and one question attempt in
 * QuestionStatsStore counts as progress. At version 2 with no progress nothing starts, and adding
 * progress later does not change that for version 2. At version 3 with progress the screen starts
 * once, and a repeat call starts nothing. The started intent is then opened, and OK finishes it.
 */
package org.fenromex.pdd.ui.screens.pddchanges

import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import common.QuestionStatsStore
import org.fenromex.pdd.ui.StartedScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "What changed in the questions": once a version, for a user who has learnt something. */
@RunWith(RobolectricTestRunner::class)
class PddChangesInfoActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = StartedScreens(app)

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun closeScreens() = screens.closeAll()

    @Test
    fun whatChangedOpensOnceAVersionForAUserWithProgressAndClosesWithOk() {
        // Version 2 for a user who has learnt nothing: not shown, and not later for this version.
        val version = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        version.longVersionCode = 2
        // A plain Activity serves as the menu, so only the launches made by showIfNeeded are
        // recorded on it.
        val menu = screens.start(Activity::class.java)
        PddChangesInfoActivity.showIfNeeded(menu)
        QuestionStatsStore.getInstance(app).addAttempt(1)
        // This second call for version 2 checks that the earlier decision holds even once progress
        // exists.
        PddChangesInfoActivity.showIfNeeded(menu)
        assertNull(shadowOf(menu).nextStartedActivity)

        // Version 3 for a user who knows a question.
        version.longVersionCode = 3
        PddChangesInfoActivity.showIfNeeded(menu)
        // nextStartedActivity takes the intent off Robolectric's list, so the null check after the
        // repeat call sees only new launches.
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(PddChangesInfoActivity::class.java.name, next.component!!.className)
        PddChangesInfoActivity.showIfNeeded(menu)
        assertNull(shadowOf(menu).nextStartedActivity)

        // Started from the very intent showIfNeeded built.
        val changes = screens.start(PddChangesInfoActivity::class.java, next)
        compose.onNodeWithText("Co nowego w pytaniach").assertExists()
        compose.onNodeWithText("OK").performClick()
        assertTrue(changes.isFinishing)
    }
}
