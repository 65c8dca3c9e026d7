package ru.fenromex.analytics.purchases

import androidx.lifecycle.LiveData
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

interface IBillingInternal: IBilling {
    /**
     * These are LiveData counterparts of inApps() and subscriptions().
     */
    val inApps: LiveData<List<InAppStatus>>

    val subscriptions: LiveData<List<SubscriptionStatus>>
}
