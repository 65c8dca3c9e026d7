package common

import android.content.Context
import o.PurchaseState
import org.fenromex.pdd.data.server.ServerData

/** The older screens' ad settings, taken from the params server's data (ServerData). */
object AdsManager {
    @Volatile
    var largeAdOnMainView = false
        private set

    /** The share of ad requests that go to Yandex (0..1). */
    @Volatile
    var yandexAdChance = 0.5f
        private set

    /** Re-reads the ad settings after new server data was parsed. */
    fun refresh(ctx: Context) {
        val config = ServerData.getShareConfig(ctx)
        largeAdOnMainView = config.largeAdFlag == 1
        yandexAdChance = config.yandexAdChance
    }

    /** Whether the older screens may show ads: not once the full version is bought. */
    object Policy {
        fun canShow(ctx: Context): Boolean = !PurchaseState.checkPurchased()
    }
}
