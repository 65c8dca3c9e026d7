package common

import android.content.Context
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

/**
 * The question database polland_pdd.db: copied from assets/databases on first open and copied anew
 * when the version in databases/polland_pdd_version.txt goes up (app.core.PddDatabaseHelper opens
 * the same file). The user's own tables (question_stats, migrations) are added by ExamMigrations.
 */
class AppDatabase private constructor(val context: Context) :
    SQLiteAssetHelper(context, NAME, null, readVersion(context)) {

    init {
        setForcedUpgrade()
    }

    companion object {
        const val NAME = "polland_pdd.db"

        @Volatile
        private var instance: AppDatabase? = null

        /** The helper that get() opened last, if any. */
        val current: AppDatabase? get() = instance

        fun readVersion(ctx: Context): Int =
            ctx.assets.open("databases/polland_pdd_version.txt").use { it.readBytes() }.decodeToString().trim().toInt()

        /**
         * One helper per application; the database is opened here (again after a close), so a
         * file that can't be read fails in this call.
         */
        fun get(ctx: Context): AppDatabase {
            val app = ctx.applicationContext
            val db = instance?.takeIf { it.context === app } ?: synchronized(this) {
                instance?.takeIf { it.context === app } ?: AppDatabase(app).also { instance = it }
            }
            db.writableDatabase
            instance = db
            return db
        }
    }
}
