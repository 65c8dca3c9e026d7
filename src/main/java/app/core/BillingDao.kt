package app.core

import kotlinx.coroutines.flow.Flow

/**
 * The billing database's purchases (AppDatabase). BillingDao_Impl holds the SQL.
 */
interface BillingDao {
    fun getSubscriptions(): Flow<List<SubscriptionStatus>>

    fun getInApps(): Flow<List<InAppStatus>>

    fun deleteSubscriptions()

    fun insertSubscriptions(subscriptions: List<SubscriptionStatus>)

    fun deleteInApps()

    fun insertInApps(inApps: List<InAppStatus>)
}
