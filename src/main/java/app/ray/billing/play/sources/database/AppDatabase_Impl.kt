/*
 * Supplies Room with the open helper, invalidation tracker and DAO for a version 1 billing
 * database with two tables. The helper's delegate creates the subscriptions and in-app tables from
 * BillingDao_Impl's statements, plus Room's master table holding IDENTITY_HASH. The same hash is
 * passed as both the identity hash and the legacy hash. The table names used for create, drop,
 * clear and invalidation all come from BillingDao_Impl, so they stay in step.
 */
package app.ray.billing.play.sources.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.core.BillingDao
import app.core.BillingDao_Impl

/**
 * The implementation Room looks up for AppDatabase (what Room's annotation processor would
 * generate): the schema of the billing database, version 1.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Created on the first purchasesDao() call and then shared for the life of the database
     * object.
     */
    private val dao: BillingDao by lazy { BillingDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(BillingDao_Impl.CREATE_SUBSCRIPTIONS)
                db.execSQL(BillingDao_Impl.CREATE_IN_APPS)
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                // The stored hash is what Room compares against on each later open. Changing
                // IDENTITY_HASH without a version change makes existing databases fail that check.
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            // Room calls this when it rebuilds the schema destructively. It removes both tables.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `${BillingDao_Impl.SUBSCRIPTIONS}`")
                db.execSQL("DROP TABLE IF EXISTS `${BillingDao_Impl.IN_APPS}`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Keeps the opened database and starts table-change tracking, so observers of either
            // table are notified.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Always reports the schema as valid, so existing tables are accepted without any
            // column check.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    override fun createInvalidationTracker() =
        InvalidationTracker(this, BillingDao_Impl.SUBSCRIPTIONS, BillingDao_Impl.IN_APPS)

    /**
     * Deletes all rows but keeps the tables. Running in one transaction means both tables are
     * emptied together or neither is.
     */
    override fun clearAllTables() {
        runInTransaction {
            openHelper.writableDatabase.execSQL("DELETE FROM `${BillingDao_Impl.SUBSCRIPTIONS}`")
            openHelper.writableDatabase.execSQL("DELETE FROM `${BillingDao_Impl.IN_APPS}`")
        }
    }

    override fun purchasesDao(): BillingDao = dao

    private companion object {
        const val IDENTITY_HASH = "billing-purchases-1"
    }
}
