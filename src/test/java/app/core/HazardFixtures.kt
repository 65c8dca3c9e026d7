package app.core

import android.app.Activity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Premium state as the billing repository reports it; unpaid unless a test sets it. */
class TestBilling(premium: Boolean = false) : BillingRepository {
    val premium = MutableStateFlow(premium)

    override fun getPremiumState(): StateFlow<Boolean> = premium
    override fun isPremium() = premium.value
    override fun hasPurchases() = premium.value
    override suspend fun queryProductDetails(productId: String): OperationResult<Product, ClientError> = error("not used")
    override suspend fun launchPurchase(activity: Activity, params: BillingProductParams, productId: String):
        OperationResult<ProductPurchase, PurchaseResult> = error("not used")
    override fun getProductsFlow(): Flow<Map<String, ProductGroup>> = error("not used")
    override suspend fun restorePurchases(): OperationResult<Unit, BillingResult> = error("not used")
    override fun getPriceIds(purchaseDurations: List<PurchaseDuration>, preselectLifetime: Boolean):
        Map<PurchaseDuration, PriceIds2> = error("not used")
}

/**
 * The shipped clips as ClipRepository2 reads them from hazard_perception.db (it reads the database
 * only in the UK flavours): windows split into five ranges worth 5 down to 1.
 */
class ShippedClips : ClipsListStorage {
    private val clips = listOf(Triple(1, 15000, 40000), Triple(2, 20000, 45000), Triple(3, 30000, 55000)).map { (id, start, end) ->
        val part = (end - start) / 5
        ClipEntry(id, "clip_0$id.mp4", (1..5).map { ClipFrameRange(start + (it - 1) * part, start + it * part, 6 - it) })
    }

    override fun getAllClips() = clips
    override fun findClip(clipId: Int) = clips.first { it.clipId == clipId }
}

/** A store for the test of [dir], in a temporary folder of its own outside [dir]'s: the app's writes on Dispatchers.IO may end after the test has deleted them. */
fun testDataStore(dir: File): DataStore<Preferences> = PreferenceDataStoreFactory.create(
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
) { File(createTempDirectory("${dir.name}.store").toFile(), "clips.preferences_pb") }

/** The placeholder clips that the media server stand-in serves. */
val mediaFolder = File("stubs/media").absoluteFile
