/*
 * Keeps the device's copy of subscription and in-app statuses in the Room database. Each table is
 * exposed as LiveData, and replacing or clearing runs on the disk executor, so callers never
 * block.
 */
package ru.fenromex.analytics.purchases.data.disk

import androidx.lifecycle.LiveData
import ru.fenromex.analytics.purchases.AppExecutors
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase

/** The purchases stored on the device; writes run on the disk executor. */
class LocalDataSource private constructor(
    private val executors: AppExecutors,
    private val database: AppDatabase
) {
    /**
     * Room LiveData is queried again whenever the table changes, so writes from the update methods
     * reach observers without extra calls.
     */
    val subscriptions: LiveData<List<SubscriptionStatus>> = database.billingDao().getAllSubscriptions()

    val inApps: LiveData<List<InAppStatus>> = database.billingDao().getAllInApps()

    /** Replaces the stored subscriptions with [list]. */
    fun updateSubscriptions(list: List<SubscriptionStatus>) = executors.diskIO.execute {
        // Delete and insert share one transaction, so observers see either the old list or the new
        // one, never an empty table in between. An empty list leaves the table empty.
        database.runInTransaction {
            database.billingDao().deleteAllSubscriptions()
            database.billingDao().insertAllSubscriptions(list)
        }
    }

    /** Replaces the stored in-app purchases with [list]. */
    fun updateInApps(list: List<InAppStatus>) = executors.diskIO.execute {
        database.runInTransaction {
            database.billingDao().deleteAllInApps()
            database.billingDao().insertAllInApps(list)
        }
    }

    fun deleteLocalUserData() = executors.diskIO.execute {
        // These are two separate deletes, not one transaction, so observers may see subscriptions
        // emptied before in-apps.
        database.billingDao().deleteAllSubscriptions()
        database.billingDao().deleteAllInApps()
    }

    companion object {
        @Volatile
        private var instance: LocalDataSource? = null

        fun getInstance(executors: AppExecutors, database: AppDatabase): LocalDataSource =
            instance?.takeIf { it.database === database } ?: synchronized(this) {
                LocalDataSource(executors, database).also { instance = it }
            }
    }
}
