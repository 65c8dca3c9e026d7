package app.core

import android.app.Application
import android.os.Looper
import app.ray.billing.play.sources.database.AppDatabase
import app.ray.billing.stub.BillingServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The billing stack joined as BillingFactory's stub branch joins it: Google Play faked by the
 * app's FakePlayDataSource, the billing database, and the billing backend stand-in on this machine.
 */
class BillingTestGraph(val app: Application) : AutoCloseable {
    val server = BillingServer().start()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val local = PurchasesLocalDataSource(AppDatabase.getDatabase(app), AppLogger(), scope)
    val source = ProductsRepository(
        analytics = BillingAnalytics(),
        localDataSource = local,
        logger = AppLogger(),
        playLocalDataSource = FakePlayDataSource(),
        products = mapOf("premium" to ProductCatalog.getPublicProducts().map { it.toBillingProductParams() }),
        remoteDataSource = PurchasesRemoteDataSource(
            null, app.packageName, 1, "1.0", System.getProperty(ApiClient.baseUrlProperty)!!, "device-1", AppLogger(), "user-1"
        ),
        scope = scope,
    )
    val billing: BillingRepository = BillingFactory.createBilling(app, source, PremiumPrefs(app), AppInfo(app))

    init {
        // The database instance outlives one test's application.
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(app).clearAllTables() }
        // Variation A: the normal prices of the price test.
        ExperimentVariants(app).setVariation(Variation.A)
    }

    /**
     * Today is the install day, so the install-day sale is on.
     */
    fun installedToday() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis()
    }

    override fun close() {
        scope.cancel()
        server.close()
    }

    companion object {
        /**
         * Runs the main looper, its clock moving on, until [value] gives a result.
         */
        fun <T : Any> waitFor(value: () -> T?): T {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                value()?.let { return it }
                Thread.sleep(20)
            }
            error("timed out")
        }
    }
}
