/*
 * Declares the Room queries LocalDataSource uses: bulk inserts, whole-table deletes, and LiveData
 * reads of each table that update when Room's invalidation tracker reports a change.
 */
package ru.fenromex.analytics.purchases.data.disk.db

import androidx.lifecycle.LiveData
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

/** The purchases kept on the device (implemented by BillingDao_Impl). */
interface BillingDao {
    fun insertAllSubscriptions(status: List<SubscriptionStatus>)
    fun insertAllInApps(status: List<InAppStatus>)
    fun deleteAllSubscriptions()
    fun deleteAllInApps()
    fun getAllSubscriptions(): LiveData<List<SubscriptionStatus>>
    fun getAllInApps(): LiveData<List<InAppStatus>>
}
