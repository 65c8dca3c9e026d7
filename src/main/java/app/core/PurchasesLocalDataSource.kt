/*
 * Keeps stored subscriptions and in-app purchases in the billing database and exposes each table
 * as a StateFlow fed by a DAO query. Both flows are collected from construction in the given
 * scope. The update methods log the new list, then replace a table's whole contents on the IO
 * dispatcher. They never write to the flows directly, so any change reaches them only through the
 * DAO queries.
 */
package app.core

import app.ray.billing.play.sources.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

class PurchasesLocalDataSource(
    private val appDatabase: AppDatabase,
    private val logger: Logger3,
    scope: CoroutineScope
) : LocalDataSource {
    /**
     * Eagerly starts collecting at construction and keeps going until scope is cancelled. Until
     * the first query result arrives the value is emptyList, so an empty list can also mean
     * nothing has loaded yet.
     */
    override val subscriptionsState: StateFlow<List<Subscription>> =
        appDatabase.purchasesDao().getSubscriptions()
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList()
            )

    override val inAppsState: StateFlow<List<InApp>> =
        appDatabase.purchasesDao().getInApps()
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList()
            )

    // Replaces the stored subscriptions in a single transaction.
    override suspend fun updateSubscriptions(subs: List<Subscription>) {
        logger.log(
            "PurchasesLocalSource",
            "updateSubscriptions: $subs"
        )
        withContext(Dispatchers.IO) {
            // Delete and insert share one transaction, so a failed insert rolls back the delete
            // and the table is not left cleared on its own. An empty subs list simply empties the
            // table.
            appDatabase.runInTransaction {
                appDatabase.purchasesDao().deleteSubscriptions()
                appDatabase.purchasesDao().insertSubscriptions(subs)
            }
        }
    }

    // Replaces the stored in-app purchases in a single transaction.
    override suspend fun updateInApps(inApps: List<InApp>) {
        logger.log(
            "PurchasesLocalSource",
            "updateInApps: $inApps"
        )
        withContext(Dispatchers.IO) {
            // Same replace-all rule as updateSubscriptions, applied to the in-app rows.
            appDatabase.runInTransaction {
                appDatabase.purchasesDao().deleteInApps()
                appDatabase.purchasesDao().insertInApps(inApps)
            }
        }
    }

    companion object
}
