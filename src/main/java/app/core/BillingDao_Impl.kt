/*
 * Maps the two billing tables to Kotlin objects by hand. Two insertion adapters bind each entity's
 * fields to numbered placeholders, select builds a Room flow that rereads a table whenever it
 * changes, and write runs every mutation in a transaction. Both tables share the ten item columns
 * and Subscriptions adds nine more, so the column lists, the bind indexes and the cursor indexes
 * must all keep the same order. The companion also holds the CREATE statements, whose nullability
 * matches what the binders write.
 */
package app.core

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.ray.billing.play.sources.network.backend.models.Store
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * The SQL behind BillingDao (what Room's annotation processor would generate). Booleans are
 * stored as 0 or 1, the store by its constant name.
 */
class BillingDao_Impl(private val db: RoomDatabase) : BillingDao {
    /**
     * For subscription rows, bindItem fills placeholders 1 to 10 and the subscription fields take
     * 11 to 19, in SUBSCRIPTION_COLUMNS order.
     */
    private val insertSubscription = object : EntityInsertionAdapter<SubscriptionStatus>(db) {
        // nullif turns a primary key of 0 into NULL, so AUTOINCREMENT assigns a new key to a new
        // entity; any other key makes OR REPLACE overwrite the row that has it.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `$SUBSCRIPTIONS` ($ITEM_COLUMNS,$SUBSCRIPTION_COLUMNS) " +
                "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: SubscriptionStatus) {
            with(entity) {
                statement.bindItem(primaryKey, statusJson, entity, price, currency)
                statement.bindText(11, basePlanId)
                statement.bindText(12, offerId)
                statement.bindLong(13, willRenew.toLong())
                statement.bindLong(14, activeUntilMillisec)
                statement.bindLong(15, isFreeTrial.toLong())
                statement.bindLong(16, isGracePeriod.toLong())
                statement.bindLong(17, isAccountHold.toLong())
                statement.bindLong(18, isPaused.toLong())
                statement.bindLong(19, autoResumeTimeMillis)
            }
        }
    }

    /**
     * In-app rows carry only the ten shared columns, so bindItem is the whole bind.
     */
    private val insertInApp = object : EntityInsertionAdapter<InAppStatus>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `$IN_APPS` ($ITEM_COLUMNS) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: InAppStatus) {
            statement.bindItem(entity.primaryKey, entity.statusJson, entity, entity.price, entity.currency)
        }
    }

    /**
     * Cursor indexes are zero-based while bind indexes start at 1, so basePlanId, bound at 11, is
     * read at 10.
     */
    override fun getSubscriptions(): Flow<List<SubscriptionStatus>> = select(SUBSCRIPTIONS, "$ITEM_COLUMNS,$SUBSCRIPTION_COLUMNS") { cursor ->
        SubscriptionStatus(
            primaryKey = cursor.getInt(0),
            statusJson = cursor.text(1),
            alreadyOwned = cursor.getInt(2) != 0,
            isLocalPurchase = cursor.getInt(3) != 0,
            store = cursor.text(4)?.let(Store::valueOf),
            productId = cursor.text(5),
            purchaseToken = cursor.text(6),
            isEntitlementActive = cursor.getInt(7) != 0,
            price = cursor.getLong(8),
            currency = cursor.getString(9),
            basePlanId = cursor.text(10),
            offerId = cursor.text(11),
            willRenew = cursor.getInt(12) != 0,
            activeUntilMillisec = cursor.getLong(13),
            isFreeTrial = cursor.getInt(14) != 0,
            isGracePeriod = cursor.getInt(15) != 0,
            isAccountHold = cursor.getInt(16) != 0,
            isPaused = cursor.getInt(17) != 0,
            autoResumeTimeMillis = cursor.getLong(18),
        )
    }

    /**
     * A store name that matches no Store constant makes valueOf throw while the row is read; a
     * NULL store stays null.
     */
    override fun getInApps(): Flow<List<InAppStatus>> = select(IN_APPS, ITEM_COLUMNS) { cursor ->
        InAppStatus(
            primaryKey = cursor.getInt(0),
            statusJson = cursor.text(1),
            alreadyOwned = cursor.getInt(2) != 0,
            isLocalPurchase = cursor.getInt(3) != 0,
            store = cursor.text(4)?.let(Store::valueOf),
            productId = cursor.text(5),
            purchaseToken = cursor.text(6),
            isEntitlementActive = cursor.getInt(7) != 0,
            price = cursor.getLong(8),
            currency = cursor.getString(9),
        )
    }

    /**
     * Deleting and inserting are separate calls and so separate transactions; a collector of the
     * matching flow can receive the empty table between them.
     */
    override fun deleteSubscriptions() = write { db.openHelper.writableDatabase.execSQL("DELETE FROM `$SUBSCRIPTIONS`") }

    override fun insertSubscriptions(subscriptions: List<SubscriptionStatus>) = write { insertSubscription.insert(subscriptions) }

    override fun deleteInApps() = write { db.openHelper.writableDatabase.execSQL("DELETE FROM `$IN_APPS`") }

    override fun insertInApps(inApps: List<InAppStatus>) = write { insertInApp.insert(inApps) }

    private fun write(block: () -> Unit) {
        // Throws when called inside a suspending Room transaction; these writes block the calling
        // thread and run their own transaction.
        db.assertNotSuspendingTransaction()
        db.runInTransaction(block)
    }

    /**
     * Emits the table's rows now and after every change to it.
     */
    private fun <T> select(table: String, columns: String, read: (Cursor) -> T): Flow<List<T>> =
        CoroutinesRoom.createFlow(db, false, arrayOf(table), Callable {
            // The columns are named explicitly rather than with *, so the cursor positions match
            // the read lambdas; use closes the cursor once all rows are read.
            db.query(SimpleSQLiteQuery("SELECT $columns FROM `$table`")).use { cursor ->
                buildList { while (cursor.moveToNext()) add(read(cursor)) }
            }
        })

    /**
     * Binds the ten shared columns at 1 to 10 in ITEM_COLUMNS order; booleans become 1 or 0.
     */
    private fun SupportSQLiteStatement.bindItem(primaryKey: Int, statusJson: String?, item: ProductItem, price: Long, currency: String) {
        bindLong(1, primaryKey.toLong())
        bindText(2, statusJson)
        bindLong(3, item.alreadyOwned.toLong())
        bindLong(4, item.isLocalPurchase.toLong())
        bindText(5, item.store?.name)
        bindText(6, item.productId)
        bindText(7, item.purchaseToken)
        bindLong(8, item.isEntitlementActive.toLong())
        bindLong(9, price)
        // currency is bound with bindString and is never null, matching its NOT NULL column.
        bindString(10, currency)
    }

    /**
     * bindString takes no null, so a null value becomes SQL NULL through bindNull.
     */
    private fun SupportSQLiteStatement.bindText(index: Int, value: String?) =
        if (value == null) bindNull(index) else bindString(index, value)

    /**
     * Checks isNull first so that nullable TEXT columns come back as null.
     */
    private fun Cursor.text(index: Int): String? = if (isNull(index)) null else getString(index)

    private fun Boolean.toLong() = if (this) 1L else 0L

    companion object {
        const val SUBSCRIPTIONS = "Subscriptions"
        const val IN_APPS = "InApps"

        /**
         * The order here is the order of both the bind indexes and the cursor indexes.
         */
        private const val ITEM_COLUMNS = "`primaryKey`,`statusJson`,`alreadyOwned`,`isLocalPurchase`,`store`," +
            "`productId`,`purchaseToken`,`isEntitlementActive`,`price`,`currency`"
        private const val SUBSCRIPTION_COLUMNS = "`basePlanId`,`offerId`,`willRenew`,`activeUntilMillisec`," +
            "`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`isPaused`,`autoResumeTimeMillis`"

        private const val ITEM_TABLE_COLUMNS = "`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, " +
            "`productId` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `price` INTEGER NOT NULL, " +
            "`currency` TEXT NOT NULL"

        /**
         * IF NOT EXISTS makes running this against an existing table do nothing; the NOT NULL
         * constraints match the fields bound with bindLong or bindString.
         */
        const val CREATE_SUBSCRIPTIONS = "CREATE TABLE IF NOT EXISTS `$SUBSCRIPTIONS` ($ITEM_TABLE_COLUMNS, " +
            "`basePlanId` TEXT, `offerId` TEXT, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, " +
            "`isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, " +
            "`isPaused` INTEGER NOT NULL, `autoResumeTimeMillis` INTEGER NOT NULL)"

        const val CREATE_IN_APPS = "CREATE TABLE IF NOT EXISTS `$IN_APPS` ($ITEM_TABLE_COLUMNS)"
    }
}
