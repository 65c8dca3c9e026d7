package app.core

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.exam.data.services.push.LocalPushScheduler
import java.io.Closeable
import java.io.File
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The learning plan as DaggerAppComponent joins it (the Provide*Factory objects), over a plan
 * DataStore in [dir], the question database and the stats; WorkManager runs the plan's reminder.
 * Days are counted in UTC.
 */
class PlanGraph(dir: File) : Closeable {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val zone = TimeZone.getDefault()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    val storage = ProvideProgressStorageFactory.provideProgressStorage(testDataStore(dir))

    init {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // A WorkManager of this test only (the delegate), so that no configuration outlives it.
        val background = Executors.newSingleThreadExecutor()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(background).setTaskExecutor(background).build()))
    }

    /** The stats with the first [learned] questions answered right. */
    fun stats(learned: Int = 0) = StatsRepository(app, questions).apply {
        questions.getAllQuestions().take(learned).forEach(::markSuccess)
    }

    fun repository(stats: StatsRepository) = ProvideLearningPlanRepositoryFactory.provideLearningPlanRepository(
        storage, stats, questions, ProvideCurrentDateTimeFactory.provideCurrentDateTime(scope), LocalPushScheduler(app)
    )

    override fun close() {
        scope.cancel()
        TimeZone.setDefault(zone)
        WorkManagerImpl.setDelegate(null)
    }
}

fun daysFromNow(days: Long): Date = AppUtils.addTime(Date(), TimeUnit.DAYS, days)

/**
 * Reads [read] afresh until [until] holds. (A DataStore collection that starts while a write is
 * under way can miss that write, datastore 1.1's known race; a new read after the write sees it.
 * A read that meets the write can also fail with FileNotFound while the file is replaced: it is tried again.)
 */
fun <T> eventually(read: suspend () -> T, until: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        val value = runCatching { runBlocking { read() } }
        if (value.isSuccess && until(value.getOrThrow())) return value.getOrThrow()
        check(System.currentTimeMillis() < end) { "timed out, last value $value" }
        Thread.sleep(20)
    }
}

/** Runs the main looper until [done] holds (view-model work on the main thread). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
