/*
 * Checks that the per-question answer stats kept by QuestionStatsStore survive a re-read and are
 * cleared by a reset. It also checks that the migration runners leave one row, and that
 * SchemaMigrator names a missing column by table and column.
 */
package common

import androidx.test.core.app.ApplicationProvider
import org.fenromex.ExamApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user's tables in polland_pdd.db after the start: migrations, answer stats, schema check. */
@RunWith(RobolectricTestRunner::class)
class QuestionDatabaseTest {
    private val app: ExamApp = ApplicationProvider.getApplicationContext()

    @Test
    fun answerStatsAreKeptInTheDatabase() {
        val store = QuestionStatsStore.get(app)
        store.record(2, true)
        store.record(2, false)
        store.record(2, true)
        store.record(3, false)

        // The counts below are read back through a second store made by create.
        val reread = QuestionStatsStore.create(app)
        assertEquals(2, reread.statFor(2)!!.right)
        assertEquals(1, reread.statFor(2)!!.wrong)
        // Right answers in a row: the mistake set question 2 back, the last answer counts again.
        assertEquals(1, reread.level(2))
        // Progress is level 1 over the maximum of 3 levels per question.
        assertEquals(1f / (3 * QuestionRepository.getAll().size), reread.progress(), 1e-6f)

        reread.reset(app)
        assertNull(QuestionStatsStore.create(app).statFor(2))
    }

    @Test
    fun migrationsRunOnceAndTheSchemaCheckNamesWhatIsMissing() {
        ExamMigrations.migrate(app)
        SchemaMigrator.run(app)
        val db = AppDatabase.get(app).writableDatabase
        // The runners were called again after the start's own run, yet migrations still has one
        // row.
        assertEquals(1, db.rawQuery("select count(*) from migrations", null).use { it.moveToFirst(); it.getInt(0) })

        db.execSQL("drop table feature_toggles")
        // The recreated table lacks the value column, so the next check throws with
        // feature_toggles.value in its message.
        db.execSQL("create table feature_toggles (name text primary key, enabled integer not null)")
        val e = assertThrows(IllegalStateException::class.java) { SchemaMigrator.run(app) }
        assertTrue(e.message!!.contains("feature_toggles.value"))
    }
}
